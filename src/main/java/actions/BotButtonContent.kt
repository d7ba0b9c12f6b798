package actions

import org.json.JSONArray
import org.json.JSONObject

/**
 * Represents additional content that contains a list of [BotButton].
 *
 * @property buttons the buttons in this additional content. Defaults to an empty list.
 */
abstract class BotButtonContent(
  type: String,
  var buttons: List<BotButton> = emptyList()
) : BotPayloadContent(type) {

  companion object {}

  override fun serializePayload(): JSONObject = JSONObject().apply {
    // Each button becomes an object, so two buttons give
    // {"buttons":[{"button_text":"A"},{"button_text":"B"}]}.
    put("buttons", JSONArray(buttons.map { it.text }.map {
      JSONObject().put("button_text", it)
    }))
  }

  override fun deserializePayload(payload: JSONObject) {
    val btns = payload.getJSONArray("buttons")
    // This replaces the whole list. A missing "buttons" key or any entry without "button_text"
    // throws, and the current buttons are then left as they were.
    buttons = (0 until btns.length())
      .asSequence()
      .map { i -> btns.getJSONObject(i) }
      .map { it.getString("button_text") }
      .map(::BotButton)
      .toList()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BotButtonContent) return false
    // Type is compared first, so a quick reply and a suggestion holding the same buttons are not
    // equal.
    if (!super.equals(other)) return false

    return buttons == other.buttons
  }

  override fun hashCode(): Int {
    return 31 * super.hashCode() + buttons.hashCode()
  }
}
