/*
 * Declares how to recover a typed proxy response from a Retrofit response whose call failed. Each
 * method handles one response type and returns the parsed object, or null when nothing usable can
 * be read.
 */
package app.proxy.api

import com.pritelor.proxy.meeting.ProxyMeetingResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationGetResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationResponse
import retrofit2.Response

interface ErrorResponseParser {
    suspend fun parseMeetingsErrorResponse(
        response: Response<ProxyMeetingResponse>
    ): ProxyMeetingResponse?

    suspend fun parseRegistrationErrorResponse(
        response: Response<ProxyRegistrationResponse>
    ): ProxyRegistrationResponse?

    suspend fun parseRegistrationGetErrorResponse(
        response: Response<ProxyRegistrationGetResponse>
    ): ProxyRegistrationGetResponse?
}
