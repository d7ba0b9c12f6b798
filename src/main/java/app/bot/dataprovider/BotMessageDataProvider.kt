package app.bot.dataprovider

import app.bot.store.BotMessage
import app.bot.store.SerializableData
import io.reactivex.Maybe

/**
 * The [BotMessageDataProvider] is used to provide additional data to a chat message.
 */
interface BotMessageDataProvider<T : SerializableData> {

    /**
     * Identifier of this provider.
     */
    fun getKey(): String

    fun getName(): String

    /**
     * Empty when there is no data to add to the message.
     */
    fun provide(botMessage: BotMessage): Maybe<T>
}
