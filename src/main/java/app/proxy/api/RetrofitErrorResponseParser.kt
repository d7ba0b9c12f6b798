package app.proxy.api

import com.pritelor.proxy.meeting.ProxyMeetingResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationGetResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Turns an HTTP error body into the same response type a success would carry, using the Retrofit
 * instance's own converters so both cases decode with the same Gson setup.
 */
class RetrofitErrorResponseParser(
    private val retrofit: Retrofit
): ErrorResponseParser {
    /**
     * Parse error response body for [ProxyMeetingResponse].
     *
     * @param response - retrofit response whose body is null.
     *
     * @return [ProxyMeetingResponse] or null.
     */
    override suspend fun parseMeetingsErrorResponse(
        response: Response<ProxyMeetingResponse>
    ): ProxyMeetingResponse? = response.body() ?: withContext(Dispatchers.IO) {
        // Any failure to look up the converter or to decode the body becomes null instead of an
        // exception, so callers only ever see a parsed object or null.
        runCatching {
            // A null error body, as on a successful response with an empty body, yields null
            // without a converter lookup.
            response.errorBody()?.let { errorBody ->
                val converter: Converter<ResponseBody, ProxyMeetingResponse> =
                    retrofit.responseBodyConverter(
                        ProxyMeetingResponse::class.java,
                        emptyArray()
                    )
                // Reading the body consumes the stream and blocks, which is why this runs on the
                // IO dispatcher; a second call on the same response finds the body already read.
                converter.convert(errorBody)
            }
        }.getOrNull()
    }

    /**
     * Parse error response body for [ProxyRegistrationResponse].
     *
     * @param response - retrofit response whose body is null.
     *
     * @return [ProxyRegistrationResponse] or null.
     */
    override suspend fun parseRegistrationErrorResponse(
        response: Response<ProxyRegistrationResponse>
    ): ProxyRegistrationResponse? = response.body() ?: withContext(Dispatchers.IO) {
        // Same rules as the meetings parser: a successful body wins, otherwise the error body is
        // decoded or null is returned.
        runCatching {
            response.errorBody()?.let { errorBody ->
                val converter: Converter<ResponseBody, ProxyRegistrationResponse> =
                    retrofit.responseBodyConverter(
                        ProxyRegistrationResponse::class.java,
                        emptyArray()
                    )
                converter.convert(errorBody)
            }
        }.getOrNull()
    }

    /**
     * Parse error response body for [ProxyRegistrationGetResponse].
     *
     * @param response - retrofit response whose body is null.
     *
     * @return [ProxyRegistrationGetResponse] or null.
     */
    override suspend fun parseRegistrationGetErrorResponse(
        response: Response<ProxyRegistrationGetResponse>
    ): ProxyRegistrationGetResponse? = response.body() ?: withContext(Dispatchers.IO) {
        // Same rules as the meetings parser, here for the registration lookup response.
        runCatching {
            response.errorBody()?.let { errorBody ->
                val converter: Converter<ResponseBody, ProxyRegistrationGetResponse> =
                    retrofit.responseBodyConverter(
                        ProxyRegistrationGetResponse::class.java,
                        emptyArray()
                    )
                converter.convert(errorBody)
            }
        }.getOrNull()
    }
}
