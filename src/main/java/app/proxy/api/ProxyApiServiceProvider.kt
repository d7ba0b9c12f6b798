/*
 * Builds the Retrofit client, the ProxyApi service and the error parser for the proxy, and gathers
 * the values that calls need. Retrofit is built lazily on first use of createService or
 * errorResponseParser, and building it pulls in the lazily built OkHttpClient. SSO values are read
 * from SyncPrefs on every access, so isAuthenticated and getConfigInfo reflect the current login.
 */
package app.proxy.api

import app.core.ext.getAppComponent
import app.info.AppInfoProvider
import app.info.ProductBase
import com.app.proxy.config.ProxyConfig
import app.sync.endpoint.HttpClientConfig
import com.selbero.azimov.services.SyncPrefs
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class ProxyApiServiceProvider(
    private val proxyConfig: ProxyConfig = ProxyConfig(),
    private val appInfoProvider: AppInfoProvider =
        ProductBase
            .getInstance()
            .getAppComponent<AppInfoProvider>(AppInfoProvider::class)
) {
    /**
     * The OkHttpClient is read inside this lazy block, so a subclass overriding okHttpClient
     * changes the client used here.
     */
    protected open val retrofit: Retrofit by lazy {
        Retrofit.Builder().run {
            client(okHttpClient)
            baseUrl(proxyConfig.baseUrl)
            addConverterFactory(GsonConverterFactory.create())
            build()
        }
    }

    protected open val okHttpClient: OkHttpClient by lazy { HttpClientConfig().build() }

    open val errorResponseParser: ErrorResponseParser by lazy { RetrofitErrorResponseParser(retrofit) }

    /**
     * Only checks that both strings are non-empty, not that the token is accepted by the server.
     */
    open fun isAuthenticated(): Boolean = ssoId.isNotEmpty() && ssoToken.isNotEmpty()

    /**
     * Throws ProxyApiException rather than return blank values; ssoId is checked before ssoToken,
     * so if both are empty the message names ssoId.
     */
    open fun getConfigInfo(): ProxyApiConfigInfo {
        return ProxyApiConfigInfo(
            version = proxyConfig.version,
            ssoId = ssoId.takeIf { it.isNotEmpty() } ?: throw ProxyApiException("ssoId is empty"),
            ssoToken = ssoToken.takeIf { it.isNotEmpty() } ?: throw ProxyApiException("ssoToken is empty"),
            // An empty or missing configured event code falls back to the app's own one.
            eventCode = proxyConfig.eventCode?.takeIf { it.isNotEmpty() }
                ?: appInfoProvider.getAppInfo().eventCode
                ?: throw ProxyApiException("eventCode is empty"),
        )
    }

    open fun createService(): ProxyApi = retrofit.create(ProxyApi::class.java)

    protected open val ssoId: String
        get() = SyncPrefs.getExternalUserId()

    protected open val ssoToken: String
        get() = SyncPrefs.getExternalToken()
}
