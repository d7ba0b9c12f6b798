/*
 * Stamps a bot message with the outcome of an API response, writing "success" or "failed" as its
 * status.
 */
package app.bot.domain

import app.agenda.items.CompoundBotMessage
import app.bot.message.ActionBotMessage
import app.bot.message.BotMessageData
import app.bot.message.SimpleBotMessage
import app.bot.store.BotApiResponse

public class DefaultResponseApplier : ResponseApplier {
  override fun applyResponse(
    message: BotMessageData<*>,
    response: BotApiResponse
  ): BotMessageData<*> {
    val messageStatus = if (response.isSuccessful) "success" else "failed"
    // Compound and action messages keep their own type through copy; any other kind is rebuilt as
    // a SimpleBotMessage, so fields beyond the shared interface are not carried over.
    return if (message is CompoundBotMessage) {
      message.copy(messageStatus = messageStatus)
    } else if (message is ActionBotMessage) {
      message.copy(messageStatus = messageStatus)
    } else {
      copyWithStatus(message, messageStatus)
    }
  }

  /**
   * Copies every shared field unchanged except the status, which replaces the message's own.
   */
  private fun copyWithStatus(message: BotMessageData<*>, status: String): SimpleBotMessage {
    return SimpleBotMessage(
      message.guid,
      message.messageType,
      status,
      message.intent,
      message.receivedTimestamp,
      message.sentTimestamp,
      message.recipientGuid,
      message.senderGuid,
      message.text,
      message.conversationId,
      message.context,
      message.additionalContent
    )
  }
}
