/*
 * Maps navigation data into drawer model entries: items become DrawerMenuItem and sections become
 * DrawerMenuSection. Both methods are open for overriding.
 */
package app.drawer.model

import app.core.ext.JsonUtils
import com.pritelor.core.navigation.data.NavigationItem
import com.pritelor.core.navigation.data.NavigationSection
import app.navigation.json.JsonMenuItem
import com.selbero.azimov.agenda.Nav

open class MenuItemFactory {

    open fun createItem(navigationItem: NavigationItem): MenuEntry {
        // The same JSONObject feeds nav.loadParams and is stored as the item's options.
        val options = with(JsonUtils) { navigationItem.json.toJSONObject() }
        val nav = Nav(navigationItem.uri)

        // The query map comes from the item's path, while the Nav itself is built from its uri.
        val query = JsonMenuItem.QueryParser.parse(navigationItem.path)
        nav.setMenuId(navigationItem.id)
        nav.setMenuText(navigationItem.title)
        nav.loadParams(options)

        return DrawerMenuItem(id = navigationItem.id,
                icon = navigationItem.icon,
                title = navigationItem.title,
                nav = nav,
                options = options,
                index = navigationItem.index,
                query = query
        )
    }

    open fun createSection(section: NavigationSection): TitledMenuEntry {
        return DrawerMenuSection(id = section.id, title = section.title, pinned = section.pinned)
    }
}
