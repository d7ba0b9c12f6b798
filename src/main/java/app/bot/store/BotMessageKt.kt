package app.bot.store

import java.util.Calendar
import java.util.Date
import io.reactivex.Maybe

/**
 * Converts this message to a simple content bot message.
 * [data] will be disabled.
 *
 * @receiver BotMessage
 * @return BotMessage
 */
fun BotMessage.asSimpleBotMessage(): BotMessage {
  // Replaces any data with EmptyBotData so the message carries only text.
  return this.copy(type = "simple", data = EmptyBotData())
}

/**
 * Converts this message to a list of tiles.
 *
 * @receiver BotMessage
 * @return BotMessage
 */
fun BotMessage.asTileBotMessage(): BotMessage {
  // Keeps the existing data; only the type changes.
  return this.copy(type = "tile")
}

/**
 * Converts this message to an action bot message.
 *
 * @param[data] Constraint item which ensures that there is data associated
 * with the bot message.
 * @receiver BotMessage
 * @return BotMessage
 */
fun BotMessage.asActionBotMessage(data: LegacyUriData): BotMessage {
  return this.copy(type = "action", data = data)
}

fun BotMessage.asCompoundMessage(data: BotMessageData): BotMessage {
  return this.copy(type = "compound", data = data)
}

/**
 * Creates a new [BotMessage] from the current message, overriding the results.
 *
 * @return A [Maybe] which emits once the message is created.
 */
fun BotMessage.buildNew(calendar: Calendar, text: String): Maybe<BotMessage> {
  // Work is deferred until subscription, so the date and guid come from the calendar at that time.
  return Maybe.create<BotMessage> {
    val date = Date(calendar.timeInMillis)
    // The guid depends on sender, recipient and date, so two messages built with the same calendar
    // time share a guid.
    val guid = BotIds.hashOf(senderId, recipientId, date)
    it.onSuccess(
        copy(
            guid = guid,
            type = "simple",
            text = text,
            data = EmptyBotData(),
            receivedTimestamp = date,
            sentTimestamp = date
        )
    )

  }
}
