/*
 * Parses a string into a JSONObject, returning an empty object when the text is malformed JSON.
 */
package app.core.ext

import org.json.JSONException
import org.json.JSONObject

object JsonUtils {
    @JvmStatic
    fun String.toJSONObject(): JSONObject = try {
        JSONObject(this)
    } catch (_: JSONException) {
        JSONObject()
    }
}
