package app.bot.message

import app.bot.domain.PageInfo
import app.bot.store.BotMessage
import app.bot.store.EmptyBotData
import actions.AdditionalContent
import actions.BotButton
import actions.SuggestionContent
import app.bot.store.asSimpleBotMessage
import app.resources.BotComponent
import com.pritelor.library.feature.bot.Config
import androidx.collection.LongSparseArray
import java.util.Date
import java.util.UUID
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/**
 * Handles the creation of different types of suggestion based [BotMessage]s
 */
class BotSuggestionMessageAdapter(
        private var botComponent: BotComponent,
        private var config: Config = botComponent.config
) : BotMessageAdapter {

    /**
     * Per-bot fallback counter keyed by bot id; an absent entry is treated as zero.
     */
    private val showSuggestionCount = LongSparseArray<Int>()

    override fun getMessages(message: BotMessage, bot: PageInfo): Flowable<BotMessage>{
        // Suggestion and fallback intents come from config; any other intent falls through to
        // suggestions built from additional content.
        return when (message.intent) {
            // get suggestions
            config.suggestionIntent -> getSuggestionMessage(message, bot)
            // get suggestions depending on fallback counter
            config.fallbackIntent -> getFallbackMessage(message, bot)
            else -> null
        } ?: getAdditionalContentSuggestions(message)
    }
    /**
     * When a fallback message is received then we need to decide whether to display suggestions.
     * We don't do this every time as it can become very annoying.
     * We should only display suggestions every N messages (don't spam the user with suggestions).
     */
    private fun getFallbackMessage(message: BotMessage, bot: PageInfo): Flowable<BotMessage> {
        // Below the limit, the fallback message is passed through with no suggestions appended.
        return if (shouldShowSuggestionsFromFallback(bot))
            getSuggestionMessage(message, bot)
        else Flowable.just(message)

    }

    private fun getSuggestionMessage(message: BotMessage, bot: PageInfo): Flowable<BotMessage> {
        // The incoming message is emitted first as a simple message, followed by stored
        // suggestions for this recipient and bot.
        return Flowable.just(message.asSimpleBotMessage())
                .concatWith(botComponent.suggestionStore.getSuggestionMessages(message.recipientId, bot.id, false))
    }

    /**
     * Returns true when the suggestion counter has reached a limit and if so resets the counter
     */
    private fun shouldShowSuggestionsFromFallback(bot: PageInfo): Boolean {

        // Example with suggestionShowLimit 3: successive fallbacks count 1, 2, 3; the third shows
        // suggestions and stores 0, so the next starts again at 1.
        val count = showSuggestionCount.get(bot.id)?.let { it + 1 } ?: 1

        // true if the limit has been reached
        val shouldShow = count >= config.suggestionShowLimit

        // update store - back to 0 if true
        showSuggestionCount.put(bot.id, if (shouldShow) 0 else count)

        return shouldShow
    }

    /**
     * Creates a bot message with a suggestions based on the [AdditionalContent] of the incoming bot message
     */
    private fun getAdditionalContentSuggestions(message: BotMessage): Flowable<BotMessage> {

        // Only suggestion content is kept and each button becomes its own message; if nothing is
        // produced, the original message is emitted instead.
        return Flowable.just(message)
                .flatMap {
                    // Guids are read here because the inner lambda's it refers to each button, not
                    // the message.
                    val recipientGuid = it.recipientId
                    val senderGuid = it.senderId
                    it.additionalContent
                            ?.let { Flowable.fromIterable(it) }
                            ?.filter(SuggestionFilter)
                            ?.cast(SuggestionContent::class.java)
                            ?.flatMap(SuggestionButtonFlattener)
                            ?.map { asSuggestionMessage(it, recipientGuid, senderGuid) }
                    ?: Flowable.empty()
                }
                .defaultIfEmpty(message)

    }

    /**
     * Type check for the filter step, so the later cast to SuggestionContent cannot fail.
     */
    private object SuggestionFilter: Predicate<AdditionalContent> {
        override fun test(it: AdditionalContent) = it is SuggestionContent
    }

    /**
     * One suggestion block fans out to one stream item per button.
     */
    private object SuggestionButtonFlattener: Function<SuggestionContent, Flowable<BotButton>> {
        override fun apply(it: SuggestionContent) = Flowable.fromIterable(it.buttons)
    }

    private fun asSuggestionMessage(button: BotButton, recipientGuid: String, senderGuid: String): BotMessage {

        // The same timestamp is used for sent and received since the message is created locally.
        val date = Date()
        // Each button message gets a fresh random guid so messages from one block stay distinct.
        val guid = UUID.randomUUID().toString()

        return BotMessage(null, guid, "success", "suggestion", null,
                receivedTimestamp = date,
                sentTimestamp = date,
                recipientId = recipientGuid,
                senderId = senderGuid,
                text = button.text,
                data = EmptyBotData(),
                additionalContent = null,
                conversationId = null,
                context = null)
    }

}
