package actions

import org.json.JSONObject

/**
 * Represents additional content.
 *
 */
interface AdditionalContent {

  /**
   * Serializes this [AdditionalContent] to a corresponding [JSONObject].
   *
   * @returns a [JSONObject] representing this [AdditionalContent].
   */
  fun serialize(): JSONObject
}
