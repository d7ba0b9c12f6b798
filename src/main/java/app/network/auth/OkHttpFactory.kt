/*
 * Holds the shared JSON media type and a fluent builder that assembles OkHttp clients from
 * optional parts: certificate pinning, app info headers, a bearer token header, token refresh on
 * 401, and a challenge authenticator. Each step adds its part to the wrapped OkHttpClient.Builder
 * and returns the same builder, so calls chain. Interceptors run in the order their steps are
 * called. build may follow any subset of the steps.
 */
package app.network.auth

import app.info.AppInfoProvider
import app.info.FeatureFlags
import app.info.ProductBase
import app.tls.pinning.PinRegistry
import app.user.UserManager
import com.selbero.azimov.api.ApiType
import com.selbero.azimov.services.ProfileResponseSaver
import okhttp3.CertificatePinner
import okhttp3.MediaType
import okhttp3.OkHttpClient

object OkHttpFactory {

    val jsonMediaType: MediaType = MediaType.get("application/json; charset=utf-8")

    /**
     * [OkHttpClient] creation with helper methods
     */
    class ClientBuilder(val builder: OkHttpClient.Builder = OkHttpClient.Builder()) {

        /**
         * Read availability and hash of pins from [PinRegistry] and apply it
         *
         * @param certificatePinner builder pins for certificate
         */
        fun pinCertificates(
            certificatePinner: CertificatePinner.Builder = CertificatePinner.Builder()
        ): ClientBuilder = apply {
            // When the feature flag disables pinning, the wrapped builder's pinner is left
            // untouched.
            if (!FeatureFlags.getInstance().isSslPinningDisabled) {
                val pinRegistry = ProductBase.getInstance().getModule(PinRegistry::class.java)
                // Every pin adds its hostname with all of its hashes to one pinner, which replaces
                // any pinner set on the builder before.
                pinRegistry.getPins().forEach { pin ->
                    certificatePinner.add(pin.hostname, *pin.hashes)
                }
                builder.certificatePinner(certificatePinner.build())
            }
        }

        /**
         * Add [AccessTokenAuthenticator]
         *
         * @param userManager user manager that contains current session
         */
        fun withAuthenticator(userManager: UserManager): ClientBuilder = apply {
            builder.authenticator(AccessTokenAuthenticator(userManager))
        }

        /**
         * Add [AccessTokenInterceptor]
         *
         * @param userManager user manager that contains current session
         */
        fun withAccessTokenInterceptor(userManager: UserManager): ClientBuilder = apply {
            builder.addInterceptor(AccessTokenInterceptor(userManager))
        }

        /**
         * Add default application header to each request
         *
         * @param appInfoProvider Application information
         */
        fun withAppInfoInterceptor(appInfoProvider: AppInfoProvider): ClientBuilder = apply {

            builder.addInterceptor(AppInfoHeadersInterceptor(appInfoProvider))
        }

        fun withRefreshInterceptor(
            userManager: UserManager,
            appInfoProvider: AppInfoProvider,
            baseUrl: String = ApiType.getBaseUrl(),
            saveProfileCompat: ProfileResponseSaver = ProfileResponseSaver()
        ): ClientBuilder = apply {

            // A fresh AccessTokenInterceptor is built here so the refresh interceptor can resend
            // retried requests with the current token. It is separate from any interceptor added
            // through withAccessTokenInterceptor.
            builder.addInterceptor(
                AuthRefreshInterceptor(
                    userManager,
                    appInfoProvider,
                    AccessTokenInterceptor(userManager),
                    baseUrl,
                    saveProfileCompat
                )
            )
        }

        /**
         * Build [OkHttpClient]
         */
        fun build(): OkHttpClient {
            return builder.build()
        }
    }
}
