/*
 * Expands bot messages of type "action" into compound messages using a data provider looked up in
 * the registry, and passes every other message through unchanged as a one-item stream. The
 * provider's result is wrapped with asCompoundMessage. If the provider yields nothing or fails, a
 * replacement is built from the original message with buildNew and the injected calendar.
 */
package app.agenda.items

import android.annotation.SuppressLint
import app.bot.store.BotMessage
import app.bot.store.asCompoundMessage
import app.bot.store.buildNew
import app.bot.dataprovider.MessageDataProviderRegistry
import app.bot.domain.PageInfo
import app.bot.message.BotMessageAdapter
import io.reactivex.Flowable
import java.util.Calendar

class BotLocalCompoundMessageAdapter(
    private val registry: MessageDataProviderRegistry,
    private val calendar: Calendar = Calendar.getInstance()
) : BotMessageAdapter {
    @SuppressLint("CheckResult")
    override fun getMessages(
        message: BotMessage,
        bot: PageInfo
    ): Flowable<BotMessage> {
        val stream: Flowable<BotMessage>

        // Only an exact string match on "action" takes the provider path.
        if (message.type == "action")
        {
            // If the registry gives nothing, defaultIfEmpty(message) falls back to the original
            // message.
            stream = registry.getCompoundDataProvider(message)
                .flatMap { dataProvider ->
                    dataProvider.provide(message).map { message.asCompoundMessage(it) }
                        .switchIfEmpty(message.buildNew(calendar, dataProvider.getName()))
                        .onErrorResumeNext(message.buildNew(calendar, dataProvider.getKey()))
                }
                .defaultIfEmpty(message).toFlowable()
        }
        else
        {
            stream = Flowable.just(message)
        }

        return stream
    }
}
