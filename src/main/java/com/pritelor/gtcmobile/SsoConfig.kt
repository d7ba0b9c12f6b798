/*
 * Builds SSO URLs by joining a base URL with paths read from Settings and Prefs, each with a
 * built-in default.
 */
package com.pritelor.gtcmobile

import com.selbero.azimov.Settings
import com.selbero.azimov.content.Prefs

/**
 * Simple SSO config
 */
class SsoConfig {

    fun getFullAuthPath(): String = ssoBaseUrl() + authPath
    fun getFullRedirectPath(): String = ssoBaseUrl() + redirectPath()

    /**
     * Read from Prefs once, on first access, and cached for this instance; the base URL and
     * redirect path are read again on every call.
     */
    val authPath: String? by lazy {
        Prefs.getInstance().getString("CONFIG_auth_path", "/oauthMobile/example-client/example-event/AUTH_PATH_PLACEHOLDER")
    }

    // computed from the settings
    fun ssoBaseUrl(): String = Settings.getString("CONFIG_sso_base", "https://events.rainfocus.com")
    fun redirectPath(): String = Settings.getString("CONFIG_sso_redirect_path", "/mobileSsoDone")
    fun tokenParameter(): String = Settings.getString("CONFIG_sso_token_param", "authToken")

}
