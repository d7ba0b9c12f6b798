/*
 * Converts a bot message into its tile form when its additional content holds a TileContent item,
 * and otherwise passes the message through unchanged.
 */
package app.bot.message

import app.bot.domain.PageInfo
import app.bot.store.BotMessage
import app.bot.store.asTileBotMessage
import actions.TileContent
import io.reactivex.Flowable

internal class BotTileMessageAdapter : BotMessageAdapter {

    override fun getMessages(message: BotMessage, bot: PageInfo): Flowable<BotMessage> {
        // Emits one tile copy per TileContent entry, so two such entries give two emissions. A
        // null list or one with no tiles falls through to defaultIfEmpty.
        return Flowable.just(message)
                .flatMap { Flowable.fromIterable(message.additionalContent ?: emptyList()) }
                .filter { it is TileContent }
                .map { message.asTileBotMessage() }
                .defaultIfEmpty(message)
    }
}
