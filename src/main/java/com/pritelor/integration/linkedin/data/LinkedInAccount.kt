package com.pritelor.integration.linkedin.data

/**
 * The stored LinkedIn session of a member; expiryTime is in epoch milliseconds.
 */
data class LinkedInAccount(
    val userId: String,
    val accessToken: String?,
    val refreshToken: String?,
    val expiryTime: Long
)
