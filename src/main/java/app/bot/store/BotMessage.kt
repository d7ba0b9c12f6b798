package app.bot.store

import actions.AdditionalContent
import java.util.Date

/**
 * A stored bot message: one row of the bot_message table, sent by the user or received from the
 * bot. [id] is the row id, null until the message is stored; the other values follow the order of
 * the table's columns.
 */
data class BotMessage(
    val id: Long?,
    val guid: String,
    val requestStatus: String,
    val type: String?,
    val intent: String?,
    val receivedTimestamp: Date,
    val sentTimestamp: Date,
    val recipientId: String,
    val senderId: String,
    val text: String?,
    val data: SerializableData,
    val conversationId: String?,
    val context: String?,
    val additionalContent: List<AdditionalContent>?
) {

  /**
   * A message not stored yet.
   */
  constructor(
      guid: String,
      requestStatus: String,
      type: String?,
      intent: String?,
      receivedTimestamp: Date,
      sentTimestamp: Date,
      recipientId: String,
      senderId: String,
      text: String?,
      data: SerializableData,
      conversationId: String?,
      context: String?,
      additionalContent: List<AdditionalContent>?
  ) : this(null, guid, requestStatus, type, intent, receivedTimestamp, sentTimestamp, recipientId,
      senderId, text, data, conversationId, context, additionalContent)

  /**
   * The given message as stored under the row [id].
   */
  constructor(id: Long, message: BotMessage) : this(
      id, message.guid, message.requestStatus, message.type, message.intent,
      message.receivedTimestamp, message.sentTimestamp, message.recipientId, message.senderId,
      message.text, message.data, message.conversationId, message.context,
      message.additionalContent)
}
