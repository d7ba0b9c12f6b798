/*
 * Wraps a single message in a Flowable. The message passes through when its type is in CHAT_TYPES
 * and is otherwise converted with asSimpleBotMessage; a null type is never in the set.
 */
package app.bot.message

import app.bot.domain.PageInfo
import app.bot.store.BotMessage
import app.bot.store.asSimpleBotMessage
import io.reactivex.Flowable

/**
 * Last stage of the message pipeline: a message of a type that the chat has no view for (or of
 * none) is shown as a plain text message.
 */
class ChatMessageTransformer {

    fun transform(message: BotMessage, bot: PageInfo): Flowable<BotMessage> {
        return Flowable.just(if (message.type in CHAT_TYPES) message else message.asSimpleBotMessage())
    }

    companion object {
        val CHAT_TYPES = setOf("simple", "compound", "tile", "action", "suggestion")
    }
}
