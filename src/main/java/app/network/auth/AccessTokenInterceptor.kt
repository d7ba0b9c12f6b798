package app.network.auth

import app.user.UserManager
import app.user.currentTokenSession
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds Authorization header to all outgoing requests.
 */
class AccessTokenInterceptor(private val userManager: UserManager) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Add Auth Token to request
        val token = userManager.currentTokenSession
                ?.token
        val requestBuilder = chain.request().newBuilder()
        // header() replaces any Authorization value already set, so AuthRefreshInterceptor can run
        // this again to put the refreshed token on a retried request.
        requestBuilder.header("Authorization", "Bearer $token")
        return chain.proceed(requestBuilder.build())
    }
}
