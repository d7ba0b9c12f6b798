package app.bot.dataprovider

import com.app.library.feature.bot.data.ActionBotMessageData
import app.bot.store.BotMessage
import com.app.library.feature.bot.data.CompoundBotMessageData
import io.reactivex.Maybe

/**
 * Looks up providers for a message; each result is empty when none applies.
 */
interface MessageDataProviderRegistry {

    fun getCompoundDataProvider(message: BotMessage): Maybe<BotMessageDataProvider<CompoundBotMessageData>>

    fun getActionDataProvider(message: BotMessage): Maybe<BotMessageDataProvider<ActionBotMessageData>>
}
