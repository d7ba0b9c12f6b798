package app.network.auth

import app.info.AppInfoProvider
import app.tls.pinning.RequestHeaders
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor for adding default api headers to all request from client.
 */
class AppInfoHeadersInterceptor(
    appInfoProvider: AppInfoProvider
) : Interceptor {
    // Init headers here
    private val headers = RequestHeaders(appInfoProvider)

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        // header() replaces rather than appends, so a caller's header with the same name is
        // overwritten by the app-info value.
        headers.buildHeaders().forEach { (headerName, headerValue) ->
            requestBuilder.header(headerName, headerValue)
        }

        return chain.proceed(requestBuilder.build())
    }
}
