package app.navigation.data

/**
 * A section of the navigation menu: its name and the title shown above its entries.
 */
data class NavigationSection(
    val id: Long,
    val name: String,
    val title: String = name
)
