/*
 * Makes the state on its first read and returns that same value until clear. Both are synchronized
 * on the instance, so concurrent first reads share one value.
 */
package com.pritelor.integration.linkedin.login

import java.security.SecureRandom

/**
 * The OAuth state of the login attempt under way: sent with the authorization URL and expected
 * back in the redirect. Cleared when an attempt ends without success, so the next one gets a new
 * state.
 */
class AuthState {

    private var value: String? = null

    @get:Synchronized
    val state: String
        get() = value ?: newState().also { value = it }

    @Synchronized
    fun clear() {
        value = null
    }

    private fun newState(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        // Sixteen random bytes become 32 lowercase hex digits, two per byte.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
