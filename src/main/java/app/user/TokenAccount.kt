package app.user

/**
 * Represents a token session
 */
internal class TokenAccount : UserSession {

    /**
     * The provider id
     */
    private val providerId: String

    /**
     * Establishes a session account with a token
     *
     * @param providerId The id of the provider
     * @param userId The user id associated with the account
     * @param token The session token
     * @param refreshToken The refresh token
     * @param expiresAt When the token will expire
     */
    constructor(
        providerId: String,
        userId: String,
        token: String?,
        refreshToken: String?,
        expiresAt: Long
    ) {

        // The provider id is fixed at construction and is what getProviderKey reports.
        this.providerId = providerId
        this.userId = userId
        this.token = token
        this.refreshToken = refreshToken
        // Stored as given; zero or a past value is not checked here.
        this.expiresAt = expiresAt
    }

    /**
     * Gets the provider key for the account
     *
     * @return The provider attached to the account
     */
    override fun getProviderKey(): String {
        // User keys its accounts by this value, so two accounts with the same provider id collapse
        // to one entry.
        return providerId
    }

}
