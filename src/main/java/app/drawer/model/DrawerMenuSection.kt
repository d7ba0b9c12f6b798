/*
 * Titled section header entry in the drawer. pinned defaults to false.
 */
package app.drawer.model

data class DrawerMenuSection(
    val id: Int,
    override val title: String,
    val pinned: Boolean = false
) : TitledMenuEntry
