/*
 * Builds the chat model of a stored message only on subscription. It picks the kind from the type
 * string together with the class of the stored data. Extra content goes through the content mapper
 * for every kind. The resolver decides which compound items survive.
 */
package app.bot.message

import app.agenda.items.CompoundBotMessage
import app.agenda.items.CompoundBotResult
import app.bot.store.BotEntityType
import app.bot.store.BotMessage
import app.bot.store.BotMessageData as StoredMessageData
import app.bot.store.CompoundDataItem
import app.bot.store.LegacyUriData
import i.f.o.a.c.p.content.ContentMapper
import io.reactivex.Flowable

/**
 * Turns stored bot messages into the chat's messages by their type: "action" messages carry
 * their uri, "compound" messages the results that [resolver] finds for their stored items (items
 * it cannot find are left out), every other message is plain text.
 */
open class ChatMessageSource(
    private val contentMapper: ContentMapper,
    private val resolver: (CompoundDataItem) -> CompoundBotResult?
) {

    open fun create(message: BotMessage): Flowable<BotMessageData<*>> {
        // fromCallable defers the mapping until subscription, so a thrown exception reaches the
        // stream as an error instead of escaping from create.
        return Flowable.fromCallable { toMessage(message) }
    }

    private fun toMessage(message: BotMessage): BotMessageData<*> {
        val content = contentMapper.toContentList(message.additionalContent)
        val data = message.data
        return when {
            // Both the type and the data class must match: an "action" message whose data is not
            // LegacyUriData falls through to plain text, as does any unknown type. A null type is
            // shown as "simple".
            message.type == "action" && data is LegacyUriData -> ActionBotMessage(
                message.guid, message.requestStatus, message.intent, message.receivedTimestamp,
                message.sentTimestamp, message.recipientId, message.senderId, message.text,
                data.uri, message.conversationId, message.context, content
            )
            // mapNotNull drops every item that the resolver returns null for, so three stored
            // items with one unresolvable give two results. The items come from feedItems, or from
            // every BotEntityType in enum order when that list is empty.
            message.type == "compound" && data is StoredMessageData -> CompoundBotMessage(
                message.guid, message.requestStatus, message.intent, message.receivedTimestamp,
                message.sentTimestamp, message.recipientId, message.senderId, message.text,
                items(data).mapNotNull(resolver), message.conversationId, message.context, content
            )
            else -> SimpleBotMessage(
                message.guid, message.type ?: "simple", message.requestStatus, message.intent,
                message.receivedTimestamp, message.sentTimestamp, message.recipientId,
                message.senderId, message.text, message.conversationId, message.context, content
            )
        }
    }

    /** A stored list holds its items as one list; a bot's answer holds them by kind. */
    private fun items(data: StoredMessageData): List<CompoundDataItem> =
        data.feedItems.ifEmpty { BotEntityType.values().flatMap { data.getFeedItemsFor(it) } }
}
