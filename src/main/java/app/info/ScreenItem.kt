/*
 * Immutable value holding a screen's path, optional title, parameters and tabs.
 */
package app.info

import org.json.JSONArray
import org.json.JSONObject

data class ScreenItem(
    val path: String,
    val title: String?,
    val uniqueParams: JSONObject?,
    val uriParams: String?,
    val tabs: JSONArray?
)
