/*
 * Resends a request that came back 401 after refreshing the session tokens once. The bearer token
 * the request carried is compared, under a lock, with the session's current token, so that
 * concurrent 401s trigger only one refresh call and the others just resend with the newer token.
 * The refresh call runs on a separate pinned client. On success, its response is stored through
 * the profile saver. On failure, the refresh response is returned to the caller.
 */
package app.network.auth

import android.net.Uri
import app.info.AppInfoProvider
import app.user.TokenSession
import app.user.UserManager
import app.user.UserSession
import app.user.currentTokenSession
import com.google.gson.JsonObject
import com.selbero.azimov.api.ApiType
import com.selbero.azimov.services.ProfileResponseSaver
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class AuthRefreshInterceptor(
    private val userManager: UserManager,
    private val appInfoProvider: AppInfoProvider,
    private val accessTokenInterceptor: AccessTokenInterceptor,
    private val baseUrl: String = ApiType.getBaseUrl(),
    private val saveProfileCompat: ProfileResponseSaver = ProfileResponseSaver()
) : Interceptor {

    private val client: OkHttpClient =
        OkHttpFactory.ClientBuilder().pinCertificates().withAppInfoInterceptor(appInfoProvider)
            .withAccessTokenInterceptor(userManager).withAuthenticator(userManager).build()

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Stripping "Bearer" and the surrounding spaces leaves the raw token for the later
        // comparison; it is null when the header is absent.
        val oldToken =
            originalRequest.header("Authorization")?.replace("Bearer", "")?.trim()

        val response = chain.proceed(originalRequest)

        if (response.code() == 401) {
            // The 401 answer is not handed on: closed, so the chain can send the request again.
            response.close()
            synchronized(this) {
                val account = userManager.currentTokenSession
                // Only refresh if no other request has refreshed the token meanwhile
                if (account != null && account.token == oldToken) {
                    val authResponse = requestNewToken(account)
                    if (authResponse.isSuccessful.not()) {
                        // A refresh answer of 400 or above clears the stored state before that
                        // answer is handed back unchanged; other unsuccessful codes are only
                        // returned.
                        if (authResponse.code() >= 400) {
                            userManager.clearState()
                        }
                        return authResponse
                    }
                }
            }
            // Proceeds with the original request through the chain, with the Authorization header
            // rebuilt from the session as it is now, whether this thread refreshed the token or
            // another one did.
            return accessTokenInterceptor.intercept(chain)
        }
        return response
    }

    private fun requestNewToken(session: TokenSession): Response {
        val authUrl =
            Uri.parse(baseUrl).buildUpon().path("/v1/live/authenticate/").build().toString()
        val requestBuilder = Request.Builder().apply {
            url(authUrl)
            post(buildAuthBody(session as UserSession))
        }
        val authRequest = requestBuilder.build()
        return client.newCall(authRequest).execute().also { response ->
            if (response.isSuccessful) {
                appInfoProvider.getAppInfo().eventCode?.let { account ->
                    saveProfileCompat.saveProfile(account, response)
                }
            }
        }
    }

    private fun buildAuthBody(userSession: UserSession): RequestBody {
        val jsonBody = JsonObject().apply {
            addProperty("token", userSession.token)
            addProperty("refresh", userSession.refreshToken)
        }
        return RequestBody.create(OkHttpFactory.jsonMediaType, jsonBody.toString())
    }
}
