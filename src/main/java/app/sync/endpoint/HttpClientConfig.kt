/*
 * Builds the proxy's OkHttp client from providers looked up in the product modules by default.
 * Each build call returns a new client whose interceptors run in order: app info, access token,
 * refresh on 401, then proxy headers.
 */
package app.sync.endpoint

import app.info.AppInfoProvider
import app.info.ProductBase
import app.network.auth.OkHttpFactory
import app.theme.MultiEventComponent
import app.user.UserManager
import okhttp3.OkHttpClient

/**
 * The HTTP client of the attendee proxy's services: pinned certificates, the app's info headers
 * and the attendee's session (refreshed when a request is answered 401), and the proxy headers of
 * the selected event.
 */
class HttpClientConfig(
    private val appInfoProvider: AppInfoProvider = ProductBase.getInstance().getModule(AppInfoProvider::class.java),
    private val userManager: UserManager = ProductBase.getInstance().getModule(UserManager::class.java),
    private val megComponent: MultiEventComponent? = null
) {

    /**
     * The proxy header interceptor runs last, so its headers replace any of the same names that
     * earlier ones set.
     */
    fun build(): OkHttpClient =
        OkHttpFactory.ClientBuilder()
            .pinCertificates()
            .withAppInfoInterceptor(appInfoProvider)
            .withAccessTokenInterceptor(userManager)
            // after the token is set: a request answered 401 refreshes the session and is sent again
            .withRefreshInterceptor(userManager, appInfoProvider)
            .also { it.builder.addInterceptor(ProxyHeaderInterceptor(appInfoProvider, userManager, megComponent)) }
            .build()

    /**
     * Same as build: every call makes a separate client.
     */
    fun createClient(): OkHttpClient = build()
}
