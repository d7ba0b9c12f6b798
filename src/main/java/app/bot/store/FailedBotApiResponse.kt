/*
 * Fixed response marking a failed bot query, with no text or intent. Since isSuccessful is false,
 * BotResponseTransformer.transform emits no message for it.
 */
package app.bot.store

import actions.AdditionalContent
import java.util.Date

class FailedBotApiResponse : BotApiResponse {

  override val type: String = "failed"
  override val isSuccessful: Boolean = false
  /**
   * Set once when the instance is created.
   */
  override val timestamp: Date = Date()
  override val text: Nothing? = null
  override val conversationId: Nothing? = null
  override val context: Nothing? = null
  override val intent: Nothing? = null
  override val data: EmptyBotData = EmptyBotData()
  override val additionalContent: List<AdditionalContent>? = null
}
