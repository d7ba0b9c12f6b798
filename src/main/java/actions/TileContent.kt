/*
 * Holds a tile (title, button, optional image and description) and maps it to and from the payload
 * JSON for the "tile_response" type. Title and button must be assigned, directly or by
 * deserialize, before serialize, equals or hashCode read them.
 */
package actions

import java.util.Locale
import org.json.JSONObject

/**
 * Represents a message with a tile.
 *
 */
class TileContent : BotPayloadContent(type = "tile_response") {

  companion object

  var image: TileImage? = null
  /**
   * Reading a lateinit property before it is assigned throws UninitializedPropertyAccessException,
   * and equals, hashCode and serializePayload all read title and button.
   */
  lateinit var title: String
  lateinit var button: BotTileButton
  var description: String? = null

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TileContent) return false
    if (!super.equals(other)) return false

    if (title != other.title) return false
    if (button != other.button) return false
    if (image != other.image) return false
    if (description != other.description) return false

    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + title.hashCode()
    result = 31 * result + button.hashCode()
    result = 31 * result + (image?.hashCode() ?: 0)
    result = 31 * result + (description?.hashCode() ?: 0)
    return result
  }

  override fun serializePayload(): JSONObject {
    val imageJson = image?.let {
      JSONObject().apply {
        put("url", it.url)
        put("accessibilityText", it.altText)
        put("displayOptions", it.displayOption)
      }
    }

    val buttonJson = button.let {
      JSONObject().apply {
        put("title", it.title)
        put("url", it.uri)
      }
    }

    return JSONObject().apply {
      // Putting a null value makes org.json remove the key, so a missing image or description is
      // left out of the payload rather than written as JSON null.
      put("image", imageJson)
      put("title", title)
      put("description", description)
      put("button", buttonJson)
    }
  }

  override fun deserializePayload(payload: JSONObject) {
    val imageJson = payload.optJSONObject("image")

    image = imageJson?.let {
      val url = it.getString("url")
      val description = it.getString("accessibilityText")
      // An unknown displayOptions value, for example "stretched" if no such constant exists, falls
      // back to CROPPED, but a missing key throws a JSONException, which this catch does not
      // handle.
      val displayOption = try {
        val displayOptionString = it.getString("displayOptions")
        TileImage.ImageDisplayOption.valueOf(displayOptionString.uppercase(Locale.getDefault()))
      } catch (e: IllegalArgumentException) {
        TileImage.ImageDisplayOption.CROPPED
      }

      TileImage(
        url = url,
        displayOption = displayOption,
        altText = description
      )
    }

    title = payload.getString("title")
    // If the key is absent or holds JSON null, the description becomes null. Otherwise optString
    // returns its value, turning non-string values into text.
    description = payload.takeIf { !it.isNull("description") }?.optString("description", "")

    val button = payload.getJSONObject("button")
    val buttonTitle = button.getString("title")
    val buttonUrl = button.getString("url")

    this.button = BotTileButton(
      title = buttonTitle,
      uri = buttonUrl
    )
  }
}
