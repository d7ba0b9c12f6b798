package app.agenda.items

import android.annotation.SuppressLint
import app.bot.store.BotMessage
import com.app.library.feature.bot.data.asCompoundMessage
import com.app.library.feature.bot.data.buildNew
import app.bot.dataprovider.MessageDataProviderRegistry
import com.app.library.feature.bot.domain.Bot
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
        bot: Bot
    ): Flowable<BotMessage> {
        val stream: Flowable<BotMessage>

        // Only "action" messages are expanded through the registry; every other message passes
        // through unchanged.
        if (message.type == "action")
        {
            // a, b and d are used as in the shown chain; if the registry gives nothing, b(message)
            // falls back to the original message.
            stream = registry.getCompoundData(message)
                .a { dataProvider ->
                    dataProvider.provide(message).d { asCompoundMessage(message, it) }
                        .b(buildNew(message, calendar, dataProvider.name))
                        .a(buildNew(message, calendar, dataProvider.key))
                }
                .b(message).toFlowable()
        }
        else
        {
            stream = Flowable.just(message)
        }

        return stream
    }
}
