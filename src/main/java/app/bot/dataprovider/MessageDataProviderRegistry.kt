/*
 * Declares the two ways to look up a data provider for a bot message: by the message's data and by
 * its action.
 */
package app.bot.dataprovider

import app.bot.store.LegacyUriData
import app.bot.store.BotMessage
import app.bot.store.BotMessageData
import io.reactivex.Maybe

interface MessageDataProviderRegistry {

    fun getCompoundDataProvider(message: BotMessage): Maybe<BotMessageDataProvider<BotMessageData>>

    fun getActionDataProvider(message: BotMessage): Maybe<BotMessageDataProvider<LegacyUriData>>
}
