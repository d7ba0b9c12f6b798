/*
 * Navigable drawer entry. options default to an empty JSONObject, index to -1 and query to null.
 */
package app.drawer.model

import com.selbero.azimov.agenda.Nav
import org.json.JSONObject

data class DrawerMenuItem(
    val id: Int,
    val icon: String,
    val title: String,
    val nav: Nav,
    val options: JSONObject = JSONObject(),
    val index: Int = -1,
    val query: Map<String, String>? = null
) : MenuEntry
