package app.drawer.model

/**
 * Marker interface for entries shown in the drawer menu.
 */
interface MenuEntry
