package app.user

/**
 * Represents a user
 */
data class User(
    /**
         * The id of the user locally
         */
    val id: Long,

    /**
     * Allows access to the user's profile
     */
    val profile: UserProfile? = null,

    /**
     * The user's roles
     */
    val roles: List<Role> = listOf(),

    /**
     * The accounts associated with the user's profile
     */
    val accounts: Set<UserSession> = setOf()
) {

    /**
     * The accounts keyed by their provider
     */
    private val accountMap = accounts.associateBy { it.providerKey }
}
