/*
 * Contract that turns one incoming bot message into a stream of messages.
 */
package app.bot.message

import app.bot.domain.PageInfo
import app.bot.store.BotMessage
import io.reactivex.Flowable

/**
 * Adapts/converts [BotMessage]s
 */
interface BotMessageAdapter {
    fun getMessages(message: BotMessage, bot: PageInfo): Flowable<BotMessage>
}
