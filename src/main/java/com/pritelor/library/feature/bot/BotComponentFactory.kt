/*
 * Wires the bot feature's collaborators together and hands them out through the BotComponent
 * getters. Most are built once, some eagerly and some lazily on first request, while the bot
 * store, the message store and the bot info use case are rebuilt on every call. The lazy use cases
 * receive this factory and can ask it for the others. The chat message source resolves compound
 * answer items through findResult. The service registry stays empty until init registers the event
 * backend's service in it.
 */
package com.pritelor.library.feature.bot

import actions.ActionListJsonCodec
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.agenda.items.CompoundBotResult
import app.agenda.items.GenericCompoundBotResult
import app.agenda.items.SessionCompoundBotResult
import app.bot.dataprovider.DefaultMessageDataProviderRegistry
import app.bot.dataprovider.MessageDataProviderRegistry
import app.bot.domain.BotInfoUseCase
import app.bot.domain.DefaultItemRepository
import app.bot.domain.DefaultMessageTransformerProvider
import app.bot.domain.DefaultPageSource
import app.bot.domain.DefaultQueryBotUseCase
import app.bot.domain.DefaultResponseApplier
import app.bot.domain.DefaultSuggestionChipUseCase
import app.bot.domain.ItemRepository
import app.bot.domain.MessageTransformerProvider
import app.bot.domain.PageSource
import app.bot.domain.QueryBotUseCase
import app.bot.domain.ResponseApplier
import app.bot.domain.SuggestionChipUseCase
import app.bot.message.ChatMessageSource
import app.bot.presenter.BotFragment
import app.bot.presenter.BotMenuItemVH
import app.bot.store.BotEntityType
import app.bot.store.BotMessageRepository2
import app.bot.store.BotMessageTable
import app.bot.store.BotRepository
import app.bot.store.BotResponseTransformer
import app.bot.store.BotServiceRegistry
import app.bot.store.CompoundDataItem
import app.bot.store.CompoundResultSerializer
import app.bot.store.ConcurrentBotServiceRegistry
import app.bot.store.DatabaseBotMessageStore
import app.bot.store.DatabaseBotStore
import app.drawer.menu.holder.MenuItemViewHolder
import app.drawer.menu.holder.MenuItemViewHolderFactory
import app.message.impl.ConversationBotConfig
import app.message.impl.EventbaseBotService
import app.resources.BotComponent
import com.selbero.azimov.Controller
import com.selbero.azimov.LayoutIds
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.database.DatabaseHolder
import com.selbero.azimov.util.CursorUtils
import com.selbero.azimov.util.DateUtils
import i.f.o.a.c.p.content.ContentMapper
import net.sqlcipher.database.SQLiteDatabase

/**
 * The chat bot's screen at [PATH]: the bots and their sources come from the event database, the
 * conversations are kept in the user database, and queries go to the event backend's bot service,
 * registered under [SERVICE_EVENTBASE]. The query use case, the item and page stores and the
 * suggestions are one for the component, so every screen of the bot shares what they hold.
 */
class BotComponentFactory : BotComponent {

    /**
     * Built once, but its getters read the settings on every access, so changed settings take
     * effect without rebuilding it.
     */
    override val config: Config = Config()

    /** Read on each call: an event database update replaces the database it reads. */
    override val store: BotRepository
        get() = DatabaseBotStore(eventDatabase())

    /**
     * Suggestions read the same event database as the bots, through a fresh store on each read.
     */
    override val suggestionStore: BotRepository
        get() = store

    /**
     * Built once on first read and given this factory. BotComponentListener subscribes it to
     * database updates when it implements that listener.
     */
    override val messageDataProviderRegistry: MessageDataProviderRegistry by lazy {
        DefaultMessageDataProviderRegistry(this)
    }

    /**
     * Shared for the component's life and returned as is by botQueryExecutor.
     */
    private val serviceRegistry = ConcurrentBotServiceRegistry()
    private val contentMapper = ContentMapper()
    private val responseApplier = DefaultResponseApplier()
    private val responseTransformer = BotResponseTransformer()
    private val serializer = CompoundResultSerializer()
    /**
     * findResult is passed in as its way of turning compound answer items into results.
     */
    private val chatMessageSource by lazy { ChatMessageSource(contentMapper, ::findResult) }
    /**
     * These receive this factory, so lazy creation builds each one on its first request, after the
     * factory is fully constructed, and then shares it.
     */
    private val itemRepository by lazy { DefaultItemRepository(this) }
    private val pageRepository by lazy { DefaultPageSource(this) }
    private val chatRepository by lazy { DefaultQueryBotUseCase(this) }
    private val suggestionRepository by lazy { DefaultSuggestionChipUseCase() }
    private val messageTransformerProvider by lazy { DefaultMessageTransformerProvider(this) }

    /** The bot service of the event backend answers the sources of that name. */
    override fun init() {
        // Each call builds a new service with a fresh config and codec, and registers it under
        // SERVICE_EVENTBASE.
        serviceRegistry.register(SERVICE_EVENTBASE,
                EventbaseBotService(Controller.getAppContext(), ConversationBotConfig(), ActionListJsonCodec()))
    }

    /**
     * A new fragment on every call.
     */
    override fun getFragment(): Fragment = BotFragment()

    override fun getPath(): String = PATH

    /**
     * Each holder gets a row_menudrawer view, inflated without being attached to the group, plus a
     * reference to this factory.
     */
    override fun getDetails(): MenuItemViewHolderFactory = object : MenuItemViewHolderFactory {
        override fun create(inflater: LayoutInflater, group: ViewGroup?): MenuItemViewHolder =
                BotMenuItemVH(inflater.inflate(LayoutIds.row_menudrawer, group, false), this@BotComponentFactory)
    }

    override fun botRepository(): BotRepository = store

    /** The user database of the current event, with the message table created on first use. */
    override fun botMessageRepository(): BotMessageRepository2 {
        // The holder is asked on every call, so a replaced user database is picked up the next
        // time.
        val database = DatabaseHolder.getInstance().database
        // The table is created only when missing, so repeated calls leave an existing table and
        // its messages in place.
        if (!CursorUtils.tableExists(database, BotMessageTable.tableName)) {
            database.execSQL(BotMessageTable.createTableSql)
        }
        // A new store on every call, over whatever database the holder has at that moment.
        return DatabaseBotMessageStore(database, ActionListJsonCodec())
    }

    override fun botQueryExecutor(): BotServiceRegistry = serviceRegistry

    override fun chatMessageSource(): ChatMessageSource = chatMessageSource

    override fun itemRepository(): ItemRepository = itemRepository

    override fun pageRepository(): PageSource = pageRepository

    override fun chatRepository(): QueryBotUseCase = chatRepository

    override fun suggestionRepository(): SuggestionChipUseCase = suggestionRepository

    override fun responseApplier(): ResponseApplier = responseApplier

    override fun responseTransformer(): BotResponseTransformer = responseTransformer

    override fun messageTransformerProvider(): MessageTransformerProvider = messageTransformerProvider

    override fun contentMapper(): ContentMapper = contentMapper

    override fun serializableData(): CompoundResultSerializer = serializer

    /**
     * A new use case on every call, over a fresh store.
     */
    override fun provideBotUseCase(): BotInfoUseCase = BotInfoUseCase(store)

    /**
     * May be null when no event database is open.
     */
    private fun eventDatabase(): SQLiteDatabase? = DatabaseManager.getDatabase()?.sqLiteDatabase

    /**
     * A session or speaker of a compound answer as found in the event database, with the route that
     * opens it; other kinds, and items no longer there, are left out.
     */
    private fun findResult(item: CompoundDataItem): CompoundBotResult? {
        // Read once per lookup, so the table check and the query use the same database.
        val database = eventDatabase()
        return when (item.type) {
            // The LEFT JOIN keeps a session that has no venue; its venue name column is then null.
            // Columns are read by position in SELECT order. Example: id 42 with is_tba 1 gives a
            // result flagged as to be announced and routed to /event?serial=42. An unknown serial
            // gives no row and so null. use closes the cursor even when building the result
            // throws.
            BotEntityType.SESSION -> if (!CursorUtils.tableExists(database, "event")) null else database!!.rawQuery(
                    "SELECT event.name, event.time_start, event.time_stop, venue.name, event.picture_url, event.is_tba " +
                            "FROM event LEFT JOIN venue ON venue.serial = event.venue WHERE event.serial = ?",
                    arrayOf(item.id.toString())).use { cursor ->
                if (!cursor.moveToFirst()) null else SessionCompoundBotResult(
                        item.id,
                        cursor.getString(0).orEmpty(),
                        DateUtils.parse(cursor.getString(1)),
                        DateUtils.parse(cursor.getString(2)),
                        cursor.getString(3),
                        cursor.getString(4)?.let { Uri.parse(it) },
                        Uri.parse("/event?serial=${item.id}"),
                        cursor.getInt(5) == 1
                )
            }
            // Example: speaker 7 gives a generic result of kind speaker routed to
            // /speaker?serial=7. A null name becomes empty, while the title and the picture stay
            // nullable.
            BotEntityType.SPEAKER -> if (!CursorUtils.tableExists(database, "speaker")) null else database!!.rawQuery(
                    "SELECT name, title, picture_url FROM speaker WHERE serial = ?",
                    arrayOf(item.id.toString())).use { cursor ->
                if (!cursor.moveToFirst()) null else GenericCompoundBotResult(
                        item.id,
                        "speaker",
                        cursor.getString(0).orEmpty(),
                        cursor.getString(1),
                        cursor.getString(2)?.let { Uri.parse(it) },
                        Uri.parse("/speaker?serial=${item.id}")
                )
            }
            else -> null
        }
    }

    /**
     * PATH is the value getPath reports; SERVICE_EVENTBASE is the name init registers the event
     * backend's service under.
     */
    companion object {
        const val PATH = "/bot"
        const val SERVICE_EVENTBASE = "eventbase"
    }
}
