/*
 * Checks that an OkHttp client renews a stale session and retries when the local backend answers a
 * request with 401. The client is built either by HttpClientConfig or by hand from
 * AccessTokenInterceptor and AuthRefreshInterceptor. Each test first calls
 * signedInWithAStaleToken, which stores a session whose token is "stale". It then sends one call
 * to the meetings endpoint inside Launcher.withBackend. Afterwards it reads the UserManager's
 * current session and expects a token other than "stale".
 */
package app.sync.endpoint

import app.info.AppInfoProvider
import app.info.ProductBase
import app.network.auth.AccessTokenInterceptor
import app.network.auth.AuthRefreshInterceptor
import app.user.TokenSession
import app.user.UserManager
import app.user.currentTokenSession
import com.selbero.azimov.content.AppInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class HttpClientConfigTest {

    /** The attendee's session as a login leaves it (SyncLoginRequest), its token gone stale. */
    private fun signedInWithAStaleToken(): UserManager {
        val users = ProductBase.getInstance().getModule(UserManager::class.java)
        Launcher.settle(500)
        // The only session is for user 7, with token "stale" and refresh token "refresh-1". The
        // proxy rejects the stale token with 401, and that rejection is what starts the refresh.
        users.setSessions(7L, AppInfo.getSyncKey(), listOf(TokenSession(7L, "stale", "refresh-1", 0L)))
        return users
    }

    @Test
    fun aRequestAnswered401RefreshesTheSessionAndIsSentAgain() {
        Launcher.withBackend { backend ->
            val users = signedInWithAStaleToken()

            // The proxy answers its meetings without sign-on credentials with 401.
            val response = HttpClientConfig().build()
                .newCall(Request.Builder().url(backend.baseUrl + "v1/meetings/demo-conf").build()).execute()

            val token = users.currentTokenSession!!.token
            assertNotEquals("stale", token)
            // The response's request is the one that finally went out, which is the retry. Its
            // Authorization header must therefore carry the renewed token in Bearer form.
            assertEquals("Bearer $token", response.request().header("Authorization"))
        }
    }

    @Test
    fun theRefreshInterceptorsDefaultBaseUrlRenewsTheSession() {
        Launcher.withBackend { backend ->
            val users = signedInWithAStaleToken()
            // A separate AccessTokenInterceptor instance goes into the refresh interceptor. No
            // base URL is passed, so the refresh relies on the address the interceptor uses by
            // default.
            val client = OkHttpClient.Builder().addInterceptor(AccessTokenInterceptor(users))
                .addInterceptor(AuthRefreshInterceptor(users, ProductBase.getInstance().getModule(AppInfoProvider::class.java), AccessTokenInterceptor(users)))
                .build()

            client.newCall(Request.Builder().url(backend.baseUrl + "v1/meetings/demo-conf").build()).execute()
            // The response itself is ignored; only the stored session's token is compared.
            assertNotEquals("stale", users.currentTokenSession!!.token)
        }
    }
}
