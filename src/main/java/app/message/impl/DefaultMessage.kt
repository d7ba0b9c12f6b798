/*
 * Immutable bot API response that holds its constructor arguments and exposes them through the
 * response interface: success backs isSuccessful, attachments backs additionalContent, title is
 * returned as conversationId and footer as context.
 */
package app.message.impl

import actions.AdditionalContent
import app.bot.store.BotApiResponse
import app.bot.store.BotMessageData
import java.util.Date

public class DefaultMessage(
  private val success: Boolean,
  override val timestamp: Date,
  override val type: String,
  override val intent: String?,
  // accepted but not stored
  label: String?,
  override val text: String?,
  override val data: BotMessageData,
  private val title: String?,
  private val footer: String?,
  private val attachments: List<AdditionalContent>?
) : BotApiResponse {
  override val isSuccessful: Boolean get() = success

  override val additionalContent: List<AdditionalContent>? get() = attachments

  override val conversationId: String? get() = title

  override val context: String? get() = footer
}
