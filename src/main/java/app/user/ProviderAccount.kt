package app.user

/**
 * Represents a session with a provider
 */
open class ProviderAccount : UserSession {

    /**
     * The provider id
     */
    private val providerId: String

    /**
     * Establishes a session account without a token
     *
     * @param providerId The id of the provider
     * @param userId The user id associated with the account
     */
    constructor(
        providerId: String,
        userId: String
    ) {

        // This constructor sets no token fields; the token constructor delegates here first and
        // then fills them.
        this.providerId = providerId
        this.userId = userId

    }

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
        expiresAt: Long = 0L
    ) : this(providerId, userId) {

        // Runs after the delegated constructor, so these values replace whatever state that
        // constructor left.
        this.token = token
        this.refreshToken = refreshToken
        // Defaults to 0 when the caller passes no expiry.
        this.expiresAt = expiresAt

    }

    /**
     * Gets the provider key for the account
     *
     * @return The provider attached to the account
     */
    override fun getProviderKey(): String {
        // User builds its account map from this key, so accounts sharing a provider id keep only
        // the last one.
        return providerId
    }

}
