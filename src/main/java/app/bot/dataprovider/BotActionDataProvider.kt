/*
 * Supplies the URI of one bot action as legacy URI data for a chat message, without reading the
 * message; key and name both come from the configured invalid-action message.
 */
package app.bot.dataprovider

import com.pritelor.library.feature.bot.Config as AppConfig
import app.bot.store.LegacyUriData
import app.bot.store.BotAction
import app.bot.store.BotMessage
import io.reactivex.Maybe

class BotActionDataProvider(
    private val action: BotAction,
    config: AppConfig
) : BotMessageDataProvider<LegacyUriData> {

    private val invalidActionMessage = config.conversationBotInvalidActionMessage()

    private val invalidActionMessageText = config.conversationBotInvalidActionMessage()

    override fun getKey(): String {
        return invalidActionMessage
    }

    override fun getName(): String {
        return invalidActionMessageText
    }

    override fun provide(botMessage: BotMessage): Maybe<LegacyUriData> {
        // Always emits exactly one value, so this Maybe never completes empty.
        return Maybe.just(LegacyUriData(action.uri))
    }
}
