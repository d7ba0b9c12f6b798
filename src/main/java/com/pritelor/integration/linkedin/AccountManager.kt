/*
 * Store for a single LinkedIn account; implementers supply only the account property, and the
 * default members all read or write it.
 */
package com.pritelor.integration.linkedin

import com.pritelor.integration.linkedin.data.LinkedInAccount

/**
 * Holds the signed-in LinkedIn account; the session is that account.
 */
interface AccountManager {

    /**
     * The stored account, null when nobody is signed in; setting null signs out.
     */
    var account: LinkedInAccount?

    val accessToken: String?
        get() = account?.accessToken

    fun getSession(): LinkedInAccount? = account

    /**
     * Passing null clears the account, as setting the property to null does.
     */
    fun saveAccount(account: LinkedInAccount?) {
        this.account = account
    }

    /**
     * Keeps the API key of the OAuth client that the stored account was signed in with; a store
     * that keeps only the account ignores it.
     */
    fun saveKey(apiKey: String) {
    }
}
