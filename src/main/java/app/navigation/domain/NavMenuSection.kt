package app.navigation.domain

/**
 * A section of the navigation menu as shown.
 */
data class NavMenuSection(
    val id: Long,
    val name: String,
    val title: String
)
