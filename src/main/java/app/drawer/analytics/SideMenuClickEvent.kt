/*
 * Turns a clicked drawer menu item into an analytics event. The constructor builds a fixed
 * parameter map once, from the item's link, title, query, options and id. The key and extras
 * properties then return the constant event name and that map.
 */
package app.drawer.analytics

import app.analytics.usecase.ScreenParams
import app.drawer.model.DrawerMenuItem

/**
 * Records a click on the side menu navigation item
 */
class SideMenuClickEvent(drawerMenuItem: DrawerMenuItem) : ScreenParams {

    companion object {
        /** The analytics event name */
        private const val eventName = "side_menu_navigation_click.v1"
    }

    /** The parameters */
    private val params: Map<String, Any?>

    init {
        val query = drawerMenuItem.query
        val options = drawerMenuItem.options

        // Stays null rather than becoming an empty map when the item has no options, so the
        // "options" entry is null in that case; otherwise every option key is copied with its
        // value.
        var optionsMap: MutableMap<String, Any?>? = null
        if (options.length() != 0) {
            optionsMap = mutableMapOf()
            options.keys().forEach { k ->
                optionsMap[k] = options[k]
            }
        }

        // A null or empty query is reported as null under "params".
        params = mapOf(
            "link" to drawerMenuItem.nav.toUrlString(true),
            "title" to drawerMenuItem.title,
            "params" to (if (query.isNullOrEmpty()) null else query),
            "options" to optionsMap,
            "menuItemId" to drawerMenuItem.id
        )
    }

    /**
     * @return the [eventName]
     */
    override val key: String get() = eventName

    /**
     * @return [params]
     */
    override val extras: Map<String, Any?> get() = params
}
