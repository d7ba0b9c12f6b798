package app.bot.message

import app.bot.dataprovider.MessageDataProviderRegistry
import app.bot.domain.PageInfo
import app.bot.store.BotMessage
import app.bot.store.asActionBotMessage
import app.bot.store.buildNew
import java.util.Calendar
import io.reactivex.Flowable

/**
 * Builds action messages ready to be displayed in the UI.
 *
 * Compound messages and messages without an intent are passed on unchanged.
 */
class BotActionMessageAdapter(

        /**
         * A [MessageDataProviderRegistry] for the different message types
         */
        private val registry: MessageDataProviderRegistry,
        private val calendar: Calendar = Calendar.getInstance()

) : BotMessageAdapter {
    /**
     * Uses the [MessageDataProviderRegistry] to fetch the relevant message data and create the relevant BotMessage
     */
    override fun getMessages(message: BotMessage, bot: PageInfo): Flowable<BotMessage> {
        // Compound messages and messages with a null or empty intent skip the registry and are
        // emitted once, unchanged.
        return if (message.type == "compound" || message.intent.isNullOrEmpty()) {
            Flowable.just(message)
        } else {
            getActionMessage(message)
        }
    }

    /**
     * When no provider is registered or it yields nothing, the original message is emitted
     * unchanged as the final fallback.
     */
    private fun getActionMessage(message: BotMessage): Flowable<BotMessage> {

        return registry.getActionDataProvider(message)
                .flatMap {
                    // Provider data becomes an action message; the two buildNew fallbacks use the
                    // provider's name and key with the injected calendar.
                    it.provide(message)
                            .map { message.asActionBotMessage(it) }
                            .switchIfEmpty(message.buildNew(calendar, it.getName()))
                            .onErrorResumeNext(message.buildNew(calendar, it.getKey()))
                }
                .defaultIfEmpty(message)
                .toFlowable()
    }

}
