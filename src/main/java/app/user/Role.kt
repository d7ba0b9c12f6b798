package app.user

/**
 * A represent of a role in the database
 */
data class Role(

    /**
     * The unique identifier of the role
     */
    val id: String,

    /**
     * The 'human' name for the role
     */
    val name: String
)
