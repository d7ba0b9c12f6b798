/*
 * Supplies the schedule screen's pieces to whoever reads it as a ScheduleViewsProvider: the view
 * model transformer and factory, theme, navigation parser, view holder factory registry and empty
 * view builder. Each lazy property resolves its modules from the product on first read, and
 * reading one can trigger others; for example sessionItemView reads filterState and appComponent.
 * Kotlin's lazy is synchronized by default, so concurrent first reads still build each piece once.
 * The theme and semantics instances are shared by every factory built here.
 */
package app.resources2

import analytics.AnalyticsComponent
import app.actions.ActionComponent
import app.drawer.menu.holder.MenuItemViewHolderFactory
import app.drawer.menu.holder.StandardMenuItemVH
import app.info.ProductBase
import app.mvi.viewmodel.MviViewModelFactory
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.library.feature.schedule.view.ScheduleFragment
import com.pritelor.library.feature.schedule.view.ScheduleViewModelFactory
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.emptyday.EmptyDayFactory
import com.pritelor.library.feature.schedule.view.emptyday.GapViewHolderFactory
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolderFactoryRegistry
import com.pritelor.library.feature.schedule.view.emptyday.SectionRowFactory
import com.pritelor.library.feature.schedule.view.emptyday.SessionRowFactory
import com.pritelor.library.feature.schedule.view.nav.DefaultScheduleNavParser
import com.pritelor.library.feature.schedule.view.nav.ScheduleNavParser
import com.pritelor.library.feature.schedule.view.style.DefaultScheduleStyle
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.empty.DefaultScheduleEmptyViewBuilder
import com.pritelor.library.feature.schedule.view.widget.empty.ScheduleEmptyViewBuilder
import com.selbero.azimov.Controller

/**
 * The schedule screen component (path "/schedule") that ScheduleModule registers under
 * [ScheduleViewsProvider]: the schedule fragment and the pieces its pages are built from. The app
 * components are looked up from the product on first use, so construction does no lookups; each
 * piece is built once and shared, so view holder factories registered later (the Today carousel)
 * reach every list.
 */
open class ActionView(protected open val product: ProductBase) : ScheduleViewsProvider {

    /**
     * Open and lazy: a subclass can supply another component, and the module lookup waits until a
     * piece first needs it.
     */
    protected open val appComponent: ScheduleAppComponent by lazy { product.getModule(ScheduleAppComponent::class.java) }

    protected open val actionComponent: ActionComponent by lazy { product.getModule(ActionComponent::class.java) }

    protected open val analyticsTrackUseCase: AnalyticsTrackUseCase by lazy {
        product.getModule(AnalyticsComponent::class.java).analyticsTrackUseCase
    }

    /**
     * Built once from the app component's semantics and config; the view model factory below
     * reuses this same transformer.
     */
    override val scheduleView: ScheduleViewModelTransformer by lazy {
        ScheduleViewModelTransformer(appComponent.scheduleSemantics, appComponent.scheduleConfig)
    }

    /**
     * A getter, not lazy: every read builds a new ScheduleViewModelFactory, though the components
     * and transformer it receives are the shared lazy ones.
     */
    override val dataSource: MviViewModelFactory
        get() = ScheduleViewModelFactory(actionComponent, appComponent, scheduleView)

    /**
     * The theme is applied once against the application context on first read; every row factory
     * and the empty view builder receive this same instance.
     */
    override val filterState: ScheduleTheme by lazy { DefaultScheduleStyle().also { it.applyTheme(Controller.getAppContext()) } }

    override val sessionListView: ScheduleNavParser by lazy { DefaultScheduleNavParser() }

    /**
     * Sections (days and the empty schedule), sessions, gaps and empty days, in that order.
     */
    override val sessionItemView: ScheduleViewHolderFactoryRegistry by lazy {
        // Gap rows get the analytics use case as well as the semantics and theme, while empty days
        // need none of them.
        ScheduleViewHolderFactoryRegistry().apply {
            register(SectionRowFactory(filterState))
            register(SessionRowFactory(appComponent.scheduleSemantics, filterState, appComponent.actionLayoutProvider))
            register(GapViewHolderFactory(appComponent.scheduleSemantics, filterState, analyticsTrackUseCase))
            register(EmptyDayFactory())
        }
    }

    override val sessionDetailView: ScheduleEmptyViewBuilder by lazy {
        // Shares the theme, semantics, config and analytics use case with the row factories, so
        // empty and error pages match the lists.
        DefaultScheduleEmptyViewBuilder(filterState, appComponent.scheduleSemantics, appComponent.scheduleConfig, analyticsTrackUseCase)
    }

    /**
     * Nothing to set up: every piece is built lazily on first read.
     */
    override fun init() {
    }

    /**
     * Returns a new fragment on every call; nothing is cached here.
     */
    override fun getFragment(): ScheduleFragment = ScheduleFragment()

    override fun getPath(): String = "/schedule"

    /**
     * The menu entry uses the standard menu item view holder.
     */
    override fun getDetails(): MenuItemViewHolderFactory = StandardMenuItemVH
}
