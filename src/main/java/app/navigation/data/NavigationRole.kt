package app.navigation.data

/**
 * Links a navigation menu entry to an attendee role that may see it. An entry without links is
 * shown to everyone.
 */
data class NavigationRole(
    val itemId: Long,
    val roleId: String
)
