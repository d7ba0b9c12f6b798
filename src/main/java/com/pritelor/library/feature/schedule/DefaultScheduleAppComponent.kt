/*
 * Assembles the schedule feature for one product from lazily built parts. The registration methods
 * only append providers or set a loader; the lazy members that read them take what is there at
 * their first access. Anything registered after that access is ignored. Example: a temporal items
 * provider added after the first read of scheduleProvider never appears in the schedule.
 * actionTypes and actionsUseCase are rebuilt on every read and reflect the action registry at that
 * moment. actionActivePredicates runs only when it is called.
 */
package com.pritelor.library.feature.schedule

import actions.api.ActionFilter
import actions.api.ActionType
import actions.usecase.ActionsUseCase
import app.actions.ActionComponent
import app.cache.schedule.DataSource
import app.cache.schedule.LocalDataRepository
import app.cache.schedule.columns.DefaultLocalDataSource
import app.cache.schedule.columns.ScheduleDatabaseObservable
import app.core.model.Product
import app.datacache.DataExtensionRegistry
import app.datacache.DataExtensionRegistryImpl
import app.filters.registry.FilterRegistryModule
import app.info.PreferenceHelper
import app.recommendations.data.RecommendationsExtraDataSource
import app.resources2.ScheduleAppComponent
import app.schedule.action.config.ActionConfigProvider
import app.schedule.action.config.DefaultActionConfigProvider
import app.schedule.domain.AllSessionUseCase
import app.schedule.domain.AttendeeAuthStatusProvider
import app.schedule.domain.DataExtensionExtraDataSource
import app.schedule.domain.DayGrouper
import app.schedule.domain.DefaultAllCategoryLinksUseCase
import app.schedule.domain.DefaultAllDaysUseCase
import app.schedule.domain.DefaultAllTemporalItemsUseCase
import app.schedule.domain.ExtraDataEnricher
import app.schedule.domain.GapAugmenter
import app.schedule.domain.MyAgendaScheduleList
import app.schedule.domain.MyAgendaScheduleListFilter
import app.schedule.domain.ScheduleItemsCombiner
import app.schedule.domain.SchedulePageUseCase
import app.schedule.domain.ScheduleSessionTransformer
import app.schedule.domain.SessionFilterUseCase
import app.schedule.domain.SessionScheduleListFilter
import app.schedule.domain.SessionTransformer
import app.schedule.domain.TemporalItemSource
import app.schedule.domain.TemporalItemsUseCase
import app.schedule.filter.ScheduleFilterStrings
import app.schedule.semantics.ScheduleSemantics
import app.schedule.semantics.ScheduleStrings
import app.schedule.settings.ScheduleConfig
import app.schedule.settings.SettingsScheduleConfig
import com.pritelor.library.feature.schedule.filters.SessionFiltersUseCase
import io.reactivex.Observable
import io.reactivex.ObservableSource
import schedule.api.ExtraDataLoader
import schedule.api.RecommendationLoader
import schedule.api.ScheduleItemGroup
import schedule.api.ScheduleItemTransformer
import schedule.api.ScheduleListFilter
import schedule.api.ScheduleProvider
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleItemWithLabel
import sponsorship.SponsorshipAppComponent

/**
 * The schedule of a product: sessions from the event database (and the items other modules add
 * through [setTemporalItemsUseCase]), their extra data, actions, days and the two pages, the
 * schedule and my agenda.
 *
 * What other modules register (temporal items, extra data, recommendations, data extensions)
 * is read when a member is first used, after [finishSetup].
 *
 * [actionActivePredicates] tells which actions put a session on my agenda: by default the filters of the
 * providers registered with the action component.
 */
open class DefaultScheduleAppComponent @JvmOverloads constructor(
    protected val product: Product,
    protected val actionActivePredicates: () -> Set<ActionFilter> = {
        product.getModule(ActionComponent::class.java).registry.getProviders().map { it.getFilter() }.toSet()
    }
) : ScheduleAppComponent {

    // Looked up once on first use and cached. Unlike the filter registry lookup below, no null
    // check is made here.
    protected val actionComponent: ActionComponent by lazy { product.getModule(ActionComponent::class.java) }

    /** The types of every action registered with the action component. */
    protected open val actionTypes: Set<ActionType>
        get() = actionComponent.registry.getProviders().map { it.type }.toSet()

    // Starts with the built-in session use case. Providers are functions, so nothing they use,
    // dataSource and scheduleConfig included, is built until scheduleProvider calls them.
    protected val temporalItemsProviders: MutableList<() -> TemporalItemsUseCase> = mutableListOf(
        { AllSessionUseCase(dataSource, DefaultAllCategoryLinksUseCase(dataSource), ScheduleSessionTransformer(), scheduleConfig) }
    )

    // Empty by default; setExtraDataLoader appends to it, and scheduleItemTransformer calls each
    // provider once when it is first built.
    protected val extraDataProviders: MutableList<() -> ExtraDataLoader> = mutableListOf()

    // Null until setRecommendationLoader runs, and handed on as is, possibly still null, to the
    // recommendations source.
    protected var recommendationLoaderInstance: RecommendationLoader? = null

    override val scheduleConfig: ScheduleConfig by lazy { SettingsScheduleConfig() }

    override val scheduleSemantics: ScheduleSemantics by lazy { ScheduleStrings() }

    // Built with the component; scheduleItemTransformer reads its extensions when it is first
    // built.
    override val dataExtensionRegistry: DataExtensionRegistry = DataExtensionRegistryImpl()

    // One repository shared by the session use cases, the filters and the data extension source.
    override val dataSource: DataSource by lazy {
        LocalDataRepository(DefaultLocalDataSource(ScheduleDatabaseObservable()))
    }

    override val actionLayoutProvider: ActionConfigProvider by lazy {
        // The lambda reads actionTypes afresh on each call rather than fixing them when this
        // provider is built.
        DefaultActionConfigProvider(scheduleConfig) { actionTypes }
    }

    // Returns the predicate function itself, not its result, so callers evaluate it when they need
    // it.
    override val actionFilters: () -> Set<ActionFilter>
        get() = actionActivePredicates

    /**
     * A new use case on each read: a screen disposes the one it took when it ends.
     */
    override val actionsUseCase: ActionsUseCase<ScheduleItemWithLabel>
        get() = ActionsUseCase(
            actionTypes,
            actionComponent.getActionDefaultUseCase(),
            actionComponent.getActionLoadUseCase(),
            actionComponent.getActionReactiveUseCase()
        )

    override fun setTemporalItemsUseCase(provider: () -> TemporalItemsUseCase) {
        // Registration order is kept; the provider is not called until scheduleProvider is first
        // read.
        temporalItemsProviders += provider
    }

    override fun setExtraDataLoader(provider: () -> ExtraDataLoader) {
        extraDataProviders += provider
    }

    override fun setRecommendationLoader(loader: RecommendationLoader) {
        // A later call replaces an earlier loader, but only until scheduleItemTransformer has been
        // built.
        recommendationLoaderInstance = loader
    }

    override val scheduleProvider: ScheduleProvider by lazy {
        // Calls every registered provider once, in order, with the built-in sessions first.
        DefaultAllTemporalItemsUseCase(temporalItemsProviders.map { it() })
    }

    override val scheduleItemTransformer: ScheduleItemTransformer by lazy {
        // The sources are ordered data extensions, then recommendations, then the registered
        // loaders.
        ExtraDataEnricher(
            listOf(
                DataExtensionExtraDataSource(dataExtensionRegistry.extensions, dataSource),
                RecommendationsExtraDataSource(recommendationLoaderInstance)
            ) + extraDataProviders.map { it() }
        )
    }

    override val temporalItemSource: TemporalItemSource by lazy { AttendeeAuthStatusProvider() }

    override val sessionTransformer: SessionTransformer by lazy { DefaultAllDaysUseCase() }

    // Builds its own category links use case and transformer, separate from those inside the
    // built-in session provider.
    override val sessionFilterUseCase: SessionFilterUseCase by lazy {
        SessionFilterUseCase(dataSource, DefaultAllCategoryLinksUseCase(dataSource), ScheduleSessionTransformer(), scheduleConfig)
    }

    /**
     * The schedule page (filtered by [allSessionsFilter], the sponsorship component's sponsored items added)
     * and the my agenda page (sessions with an active action).
     */
    override val scheduleItemGroup: ScheduleItemGroup by lazy {
        // The schedule page comes first, then my agenda. actionActivePredicates is called here
        // only once, so my agenda keeps the action filters that existed when this was first built.
        ScheduleItemsCombiner(
            listOf(
                SchedulePageUseCase(
                    scheduleSemantics.tabTitleSchedule,
                    scheduleListFilter(),
                    product.getModule(SponsorshipAppComponent::class.java).scheduleItemFilter,
                    DayGrouper()
                ),
                MyAgendaScheduleList(
                    scheduleSemantics.tabTitleAgenda,
                    MyAgendaScheduleListFilter(actionActivePredicates()),
                    GapAugmenter(scheduleConfig),
                    DayGrouper(),
                    temporalItemSource,
                    scheduleConfig
                )
            )
        )
    }

    /** The key of [allSessionsFilter]: its values are stored and its filter screen found under it. */
    protected open val scheduleFilterId: String = "sessions"

    /** Where the session filters keep their values: the preferences of the current event. */
    protected open val filterStore: PreferenceHelper by lazy { PreferenceHelper() }

    /** The schedule's texts, which give the session filters their titles. */
    protected val scheduleStore: ScheduleSemantics
        get() = scheduleSemantics

    /** The event database the session filters read their categories from. */
    protected val sessionRepository: DataSource
        get() = dataSource

    /** The schedule page's session filters over every temporal item. */
    open val allSessionsFilter: SessionFiltersUseCase by lazy {
        // Reads scheduleProvider, so building this filter also fixes the set of temporal items
        // providers.
        SessionFiltersUseCase(scheduleFilterId, scheduleProvider, filterStore, scheduleStore, sessionRepository)
    }

    /**
     * The schedule page's filter: the predicate of [allSessionsFilter], which is registered with
     * the filter registry under its key (with the schedule's filter texts) so the filter screen
     * of the page's filter id edits the same values.
     */
    protected open fun scheduleListFilter(): ScheduleListFilter {
        // Reading allSessionsFilter here builds it, and scheduleProvider with it, if neither
        // exists yet.
        val sessionsFilter = allSessionsFilter
        // Without a filter registry module, registration is skipped and the filter is still
        // returned.
        product.getModule(FilterRegistryModule::class.java)?.registry?.let { registry ->
            registry.registerViewProvider(sessionsFilter.key) { allSessionsFilter }
            registry.registerSemantics(sessionsFilter.key, ScheduleFilterStrings())
        }
        return SessionScheduleListFilter(sessionsFilter)
    }

    // Does nothing; every part is built lazily on first use.
    override fun init() {
    }

    /**
     * Nothing is built here: every member that reads what other modules registered is built
     * on first use.
     */
    override fun finishSetup() {
    }

    // Returns the upstream stream unchanged, for use where no filtering is wanted.
    protected object PassThrough : ScheduleListFilter {
        override fun apply(upstream: Observable<List<ScheduleEntry>>): ObservableSource<List<ScheduleEntry>> = upstream
    }
}
