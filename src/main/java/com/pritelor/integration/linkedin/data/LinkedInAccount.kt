/*
 * Holds one member's LinkedIn tokens and their expiry as immutable data; id reads the shared
 * constant, so every account reports the same provider id whatever it holds.
 */
package com.pritelor.integration.linkedin.data

/**
 * The stored LinkedIn session of a member; expiryTime is in epoch milliseconds.
 */
data class LinkedInAccount(
    val userId: String,
    val accessToken: String?,
    val refreshToken: String?,
    val expiryTime: Long
) {

    /**
     * The provider's id, the first half of the "provider:::user" social network id the backend
     * keeps for the account.
     */
    val id: String
        get() = PROVIDER_ID

    companion object {
        const val PROVIDER_ID = "linkedin"
    }
}
