/*
 * Finds data providers for bot messages in two ways: by matching a message's guid against the
 * intent actions of its sender, and by the path of a legacy URI in the message data. Action
 * streams from the bot store are cached per sender id until a database update completes, which
 * also switches to the component's current store.
 */
package app.bot.dataprovider

import app.resources.BotComponent
import app.bot.store.LegacyUriData
import app.bot.store.BotAction
import app.bot.store.BotIds
import app.bot.store.BotMessage
import app.bot.store.BotMessageData
import com.selbero.azimov.content.AppInfo
import io.reactivex.Flowable
import io.reactivex.Maybe
import java.util.concurrent.ConcurrentHashMap

class DefaultMessageDataProviderRegistry(private val component: BotComponent) : MessageDataProviderRegistry, AppInfo.OnDatabaseUpdateCompleteListener {
    private var botStore = component.store
    /**
     * A provider is created only when it is first looked up by path.
     */
    private val registry: MutableMap<String, Lazy<BotMessageDataProvider<BotMessageData>>> = LinkedHashMap()
    private val botActionCache = ConcurrentHashMap<String, Flowable<BotAction>>()

    override fun onDatabaseUpdateComplete() {
        botActionCache.clear()
        botStore = component.store
    }

    //we cache the conversion of action to persistence flowable; ids that can't be parsed are not cached
    private fun getActions(guid: String): Flowable<BotAction> {
        return botActionCache[guid] ?: run {
            val id = BotIds.parseId(guid)
            if (id != null) {
                // cache() lets repeated subscribers share one store query and replay its results.
                val botActionFlowable = botStore.getIntentActions(id).cache()
                botActionCache[guid] = botActionFlowable
                botActionFlowable
            } else {
                Flowable.empty()
            }
        }
    }

    override fun getActionDataProvider(message: BotMessage): Maybe<BotMessageDataProvider<LegacyUriData>> {
        // Emits the first action whose id string equals the message guid, or completes empty when
        // none matches or the sender id does not parse.
        return getActions(message.senderId)
                .filter { action -> BotIds.toIdString(action.id) == message.guid }
                .firstElement()
                .map { action -> BotActionDataProvider(action, component.config) }
    }

    override fun getCompoundDataProvider(message: BotMessage): Maybe<BotMessageDataProvider<BotMessageData>> {
        val messageData = message.data
        return Maybe.create<BotMessageDataProvider<BotMessageData>> { emitter ->
            if (messageData is LegacyUriData) {
                val key = messageData.uri.path ?: ""
                // If no provider matches the path, the Maybe completes empty; after onSuccess, the
                // later onComplete has no effect.
                registry[key]?.value?.let { emitter.onSuccess(it) }
            }
            emitter.onComplete()
        }
    }
}
