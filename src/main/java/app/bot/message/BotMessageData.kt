/*
 * Declares the fields that every kind of chat message exposes, from ids and timestamps to text and
 * extra content. The two type names and the data have default getters, so a kind overrides only
 * what it has.
 */
package app.bot.message

import i.f.o.a.c.p.content.MessageContent
import java.util.Date

/**
 * A chat message of a bot conversation as the app shows it, carrying data of type [T]
 * (an action's uri, compound results, ...). Kinds name either their [type] or their
 * [messageType]; each reads the other when not given.
 */
interface BotMessageData<T> {
  val guid: String

  val type: String
    get() = messageType

  val messageType: String
    get() = type

  val messageStatus: String

  val intent: String?

  val receivedTimestamp: Date

  val sentTimestamp: Date

  val recipientGuid: String

  val senderGuid: String

  val text: String?

  /**
   * Data of the message; none for plain messages.
   */
  val data: T?
    get() = null

  val conversationId: String?

  val context: String?

  val additionalContent: List<MessageContent>?
}
