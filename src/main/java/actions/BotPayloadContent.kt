/*
 * Wraps a payload built by a subclass in a JSON object tagged with this instance's fixed type, and
 * fills a subclass back in after checking that tag. Subclasses supply only the inner payload.
 * Equality here compares the type alone.
 */
package actions

import org.json.JSONObject

/**
 * Represents additional content that contains a payload.
 *
 */
abstract class BotPayloadContent(private val type: String) : AdditionalContent {

  final override fun serialize(): JSONObject = JSONObject().apply {
    put("type", type)
    put("payload", serializePayload())
  }

  fun deserialize(data: JSONObject) {
    require(data.optString("type") == type) {
      "Only type '$type' is supported"
    }

    // getJSONObject throws a JSONException when the payload key is missing, even after the type
    // check passes.
    val payload = data.getJSONObject("payload")
    deserializePayload(payload)
  }

  abstract fun serializePayload(): JSONObject

  abstract fun deserializePayload(payload: JSONObject)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BotPayloadContent) return false

    return type == other.type
  }

  override fun hashCode(): Int {
    return type.hashCode()
  }
}
