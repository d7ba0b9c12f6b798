/*
 * Converts between a list of additional content items and a JSON array string, picking each item's
 * class on decode from the object's "type" field. Both directions return null for null input or
 * when the JSON library throws.
 */
package actions

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class ActionListJsonCodec : ContentCodec {

    override fun encode(list: List<AdditionalContent>?): String? {
        return if (list == null) {
            null
        } else {
            try {
                val jsonArray = JSONArray()
                // Each item serializes itself, and the array keeps the list order.
                list.map { c -> c.serialize() }.forEach { json -> jsonArray.put(json) }
                jsonArray.toString()
            } catch (e: JSONException) {
                null
            }
        }
    }

    override fun decode(s: String?): List<AdditionalContent>? {
        return if (s == null) {
            null
        } else {
            try {
                // A non-object element or a missing "type" throws, so decode returns null instead
                // of a partial list.
                val jsonArray = JSONArray(s)
                (0 until jsonArray.length())
                        .map { i -> jsonArray.getJSONObject(i) }
                        .map { json -> parseAction(json) }
                        .mapNotNull { action -> action }
            } catch (e: JSONException) {
                null
            }
        }
    }

    private fun parseAction(json: JSONObject): AdditionalContent? {
        // Unknown types give null and decode drops them, e.g. a quick_reply object plus an unknown
        // type decodes to a one-item list.
        val content = when (json.getString("type")) {
            "tile_response" -> TileContent()
            "suggestion_buttons" -> SuggestionContent()
            "quick_reply" -> QuickReplyContent()
            else -> null
        }
        content?.deserialize(json)
        return content
    }
}
