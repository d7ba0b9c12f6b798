/*
 * An OkHttp interceptor that rebuilds each request with the current header map, which the headers
 * property builds afresh on every read.
 */
package app.sync.endpoint

import app.info.AppInfoProvider
import app.theme.MultiEventComponent
import app.tls.pinning.RequestHeaders
import app.user.UserManager
import app.user.currentTokenSession
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers the attendee proxy reads to each request: the app's info headers and the
 * attendee's session token. The same headers are given to requests made without OkHttp.
 */
class ProxyHeaderInterceptor(
    private val appInfoProvider: AppInfoProvider,
    private val userManager: UserManager,
    private val megComponent: MultiEventComponent? = null
) : Interceptor {

    /**
     * The headers as of now; the session token is read on each access.
     */
    val headers: Map<String, String>
        get() {
            // Copied into a mutable map that keeps the built order, so the token can be added
            // last.
            val all = LinkedHashMap(RequestHeaders(appInfoProvider).buildHeaders())
            // A missing or empty token adds no Authorization header; token "abc" gives "Bearer
            // abc".
            userManager.currentTokenSession?.token?.takeIf { it.isNotEmpty() }?.let {
                all["Authorization"] = "Bearer $it"
            }
            return all
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // header replaces any value of the same name already on the request.
        headers.forEach { (name, value) -> request.header(name, value) }
        return chain.proceed(request.build())
    }
}
