/*
 * Supplies LinkedIn OAuth values: client key, secret and login-error text come from Settings,
 * scope comes from the given LinkedInConfig, and the callback URL is fixed. Every getter is open,
 * so a subclass can replace any single value.
 */
package com.pritelor.integration.linkedin.data.auth

import com.pritelor.integration.linkedin.LinkedInConfig
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.Settings

open class LinkedInOAuthSettings(private val config: LinkedInConfig) {

    /**
     * A missing key becomes an empty string, while clientSecret passes null through.
     */
    open fun clientId(): String = Settings.getString(AUTH_LINKEDIN_KEY) ?: ""

    open fun clientSecret(): String? = Settings.getString(AUTH_LINKEDIN_SECRET)

    open fun loginErrorMessage(): String = Settings.getString(SEMANTICS_LINKEDIN_LOGIN_ERROR_MESSAGE,
            StringResourceIds.login_failed_generic_msg)

    open fun scope(): String? {
        return config.scope
    }

    open fun callbackUrl(): String? = "https://auth-callback.example/success"

    companion object {
        const val AUTH_LINKEDIN_KEY = "AUTH_linkedin_key"
        const val AUTH_LINKEDIN_SECRET = "AUTH_linkedin_secret"
        const val SEMANTICS_LINKEDIN_LOGIN_ERROR_MESSAGE = "SEMANTICS_linkedin_login_error_message"
    }
}
