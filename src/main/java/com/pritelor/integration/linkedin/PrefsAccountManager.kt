/*
 * Stores the LinkedIn session as separate preference entries and rebuilds a new account object
 * from them on every read, so nothing is cached here and each read reflects the store at that
 * moment. Setting null erases all five keys, including the API key that saveKey writes on its own.
 */
package com.pritelor.integration.linkedin

import com.pritelor.integration.linkedin.data.LinkedInAccount
import com.selbero.azimov.callbacks.KeyValueStore

/**
 * Keeps the signed-in LinkedIn account in the app's preferences, so the session outlives a restart.
 * An account without a user id counts as none.
 */
open class PrefsAccountManager(private val prefs: KeyValueStore) : AccountManager {

    override var account: LinkedInAccount?
        get() {
            val userId = prefs.getString(KEY_USER_ID, null) ?: return null
            // Expiry falls back to 0 when it was never stored, so such an account reports an
            // expiry of epoch zero.
            return LinkedInAccount(
                userId,
                prefs.getString(KEY_ACCESS_TOKEN, null),
                prefs.getString(KEY_REFRESH_TOKEN, null),
                prefs.getLong(KEY_EXPIRY_TIME, 0L)
            )
        }
        set(value) {
            if (value == null) {
                KEYS.forEach { prefs.remove(it) }
            } else {
                // A non-null account leaves the stored API key untouched; only setting null
                // removes it.
                prefs.putString(KEY_USER_ID, value.userId)
                prefs.putString(KEY_ACCESS_TOKEN, value.accessToken)
                prefs.putString(KEY_REFRESH_TOKEN, value.refreshToken)
                prefs.putLong(KEY_EXPIRY_TIME, value.expiryTime)
            }
        }

    override fun saveKey(apiKey: String) {
        prefs.putString(KEY_API_KEY, apiKey)
    }

    companion object {
        private const val KEY_USER_ID = "linkedin_user_id"
        private const val KEY_ACCESS_TOKEN = "linkedin_access_token"
        private const val KEY_REFRESH_TOKEN = "linkedin_refresh_token"
        private const val KEY_EXPIRY_TIME = "linkedin_expiry_time"
        private const val KEY_API_KEY = "linkedin_api_key"
        /**
         * Lists every key this class writes, so a cleared account leaves none of its entries
         * behind.
         */
        private val KEYS = listOf(KEY_USER_ID, KEY_ACCESS_TOKEN, KEY_REFRESH_TOKEN, KEY_EXPIRY_TIME, KEY_API_KEY)
    }
}
