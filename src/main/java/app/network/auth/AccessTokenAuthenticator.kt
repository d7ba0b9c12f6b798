/*
 * Turns an authentication challenge from OkHttp into a new POST to the same request, carrying the
 * current session's refresh and access tokens as JSON, with the raw token as the Authorization
 * header. It returns null, ending retries, when no session exists or once the chain of responses
 * reaches three.
 */
package app.network.auth

import app.user.TokenSession
import app.user.UserManager
import app.user.currentTokenSession
import com.google.gson.JsonObject
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.Route

class AccessTokenAuthenticator constructor(private val userManager: UserManager) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // The count includes the current response, so a first challenge gives 1, and after two
        // retries the count is 3 and OkHttp receives null.
        return if (countPriorResponses(response) >= 3) {
            return null
        } else {
            val session = userManager.currentTokenSession ?: return null

            val requestBuilder = response.request().newBuilder()
            requestBuilder.post(buildRefreshBody(session))
            requestBuilder.header("Authorization", session.token ?: "")
            requestBuilder.build()
        }
    }

    private fun buildRefreshBody(session: TokenSession): RequestBody {
        val jsonBody = JsonObject().apply {
            addProperty("refresh", session.refreshToken)
            addProperty("token", session.token)
        }
        return RequestBody.create(OkHttpFactory.jsonMediaType, jsonBody.toString())
    }

    private fun countPriorResponses(response: Response): Int {
        var result = 1
        var currentResponse = response.priorResponse()
        while (currentResponse != null) {
            result++
            currentResponse = currentResponse.priorResponse()
        }
        return result
    }

}
