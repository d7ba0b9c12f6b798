package app.drawer.model

/**
 * [MenuEntry] that carries a title.
 */
interface TitledMenuEntry : MenuEntry {
    /**
     * Shown as the heading text for a group of drawer items.
     */
    val title: String
}
