/*
 * Declares what the chat bot's component provides. That is its config, the bot and suggestion
 * stores and the message data provider registry. It also has factory methods for the repositories,
 * use cases, transformers, mapper and serializer that a chat query and its answer pass through.
 * Apart from the empty init default, every member is abstract and left to the implementing class.
 */
package app.resources

import app.bot.dataprovider.MessageDataProviderRegistry
import app.bot.domain.BotInfoUseCase
import app.bot.domain.ItemRepository
import app.bot.domain.PageSource
import app.bot.domain.QueryBotUseCase
import app.bot.domain.SuggestionChipUseCase
import app.bot.domain.MessageTransformerProvider
import app.bot.domain.ResponseApplier
import app.bot.message.ChatMessageSource
import app.bot.store.BotMessageRepository2
import app.bot.store.BotRepository
import app.bot.store.BotResponseTransformer
import app.bot.store.BotServiceRegistry
import app.bot.store.CompoundResultSerializer
import app.core.AppComponent
import app.ticket.BarcodeContract
import com.pritelor.library.feature.bot.Config
import i.f.o.a.c.p.content.ContentMapper

/**
 * The chat bot's component, a screen of the app (its chat, its menu row): its settings, stores and
 * the steps that a query and its answer pass through.
 */
interface BotComponent : AppComponent, BarcodeContract {

    /**
     * This empty default means an implementation needs no setup step of its own unless it
     * overrides init.
     */
    override fun init() {
    }

    val config: Config

    /** The bots of the event: their sources, introductions, actions and suggestions. */
    val store: BotRepository

    /** Where the suggestions of a bot are kept. */
    val suggestionStore: BotRepository

    val messageDataProviderRegistry: MessageDataProviderRegistry

    fun botRepository(): BotRepository

    /** The messages of the conversations, kept on the device. */
    fun botMessageRepository(): BotMessageRepository2

    /** Runs a query on the bot service of a source. */
    fun botQueryExecutor(): BotServiceRegistry

    fun chatMessageSource(): ChatMessageSource

    fun itemRepository(): ItemRepository

    /** The pages of the app the chat is opened on. */
    fun pageRepository(): PageSource

    /** Sends the queries of a chat and keeps their answers for late subscribers; one for the component. */
    fun chatRepository(): QueryBotUseCase

    /** Adds the suggestion chips that follow an answer. */
    fun suggestionRepository(): SuggestionChipUseCase

    fun responseApplier(): ResponseApplier

    fun responseTransformer(): BotResponseTransformer

    fun messageTransformerProvider(): MessageTransformerProvider

    fun contentMapper(): ContentMapper

    fun serializableData(): CompoundResultSerializer

    fun provideBotUseCase(): BotInfoUseCase
}
