package app.bot.store

import actions.AdditionalContent
import java.util.Date

/**
 * A common model interface used by bot api responses.
 */
interface BotApiResponse {

  /**
   * The type of the response returned by the bot query.
   */
  val type: String

  /**
   * Whether the query responded without an error.
   */
  val isSuccessful: Boolean

  /**
   * The timestamp of the response.
   */
  val timestamp: Date

  /**
   * Text content provided by the bot.
   */
  val text: String?

  /**
   * The conversation id to be echoed back in the next API
   * request.
   */
  val conversationId: String?

  /**
   * The context value to be echoed back in the next API request.
   */
  val context: String?

  /**
   * The intent resolved by the bot.
   */
  val intent: String?

  /**
   * Resolved data specific to the bot response.
   */
  val data: SerializableData

  /**
   * Additional content provided with the response.
   */
  val additionalContent: List<AdditionalContent>?
}
