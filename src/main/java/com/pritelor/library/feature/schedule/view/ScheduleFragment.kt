/*
 * Hosts the schedule pager, its tabs, the day row and the filter menu item, and drives them from
 * the view model's state. Views and their listeners are built in onViewCreated and released in
 * onDestroyView; the state subscription lives only between onStart and onStop. Every user input
 * (page swipe, day tap, scroll inside a page, action tap) becomes an intent to the view model,
 * which answers with a new state. render then applies the pages, positions, selected day, filter
 * item and any take-over action.
 */
package com.pritelor.library.feature.schedule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.viewpager.widget.ViewPager
import analytics.AnalyticsComponent
import app.actions.ActionComponent
import app.core.ext.get
import app.core.ext.ProductComponents
import app.core.model.Product
import app.filter.menu.FilterActionBarMenuItem
import app.filters.mvi.FilterMviComponent
import app.filters.registry.FilterRegistryModule
import app.resources2.ScheduleAppComponent
import app.resources2.ScheduleViewsProvider
import app.schedule.analytics.ScheduleDestination
import app.schedule.analytics.SchedulePageListener
import com.google.android.material.tabs.TabLayout
import com.pritelor.actions.takeOverIfPossible
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.intent.MviScheduleIntent
import com.pritelor.library.feature.schedule.view.model.ScheduleDataViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel
import com.pritelor.library.feature.schedule.view.state.PartialScheduleViewState
import com.pritelor.library.feature.schedule.view.state.ScheduleViewState
import com.pritelor.library.feature.schedule.view.state.TakeOverRenderState
import com.pritelor.library.feature.schedule.view.widget.day.CenterSmoothScroller
import com.pritelor.library.feature.schedule.view.widget.day.DayCenteringListener
import com.pritelor.library.feature.schedule.view.widget.day.DayItemSpacing
import com.pritelor.library.feature.schedule.view.widget.day.DaySelector
import com.pritelor.library.feature.schedule.view.widget.day.DaySelectorAdapter
import com.pritelor.library.feature.schedule.view.widget.day.DaySelectorLayoutManager
import com.pritelor.library.feature.schedule.view.widget.page.SchedulePagerAdapter
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.util.Navigator
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.lang.ref.WeakReference

/**
 * The schedule screen: one tab and one pager page per schedule page (all sessions, my agenda, ...),
 * fed by the schedule view model, the event's days above them (a tapped day moves the list to it)
 * and the action bar's filter item of the shown page's filter. A tapped action goes to the view
 * model; an action whose provider takes over the screen is handed to it once, then reported back
 * as consumed.
 */
open class ScheduleFragment : MviDataFragment<ScheduleDataViewModel?, MviScheduleIntent,
        ScheduleViewState, PartialScheduleViewState>() {

    protected open val screenComponent: ScheduleViewsProvider by lazy {
        ProductComponents.getScreenComponent(Product.getInstance(), ScheduleViewsProvider::class)
    }

    protected open val scheduleAppComponent: ScheduleAppComponent by lazy {
        ProductComponents.getAppComponent(Product.getInstance(), ScheduleAppComponent::class)
    }

    protected open val actionComponent: ActionComponent by lazy {
        ProductComponents.getAppComponent(Product.getInstance(), ActionComponent::class)
    }

    /**
     * Scoped to the activity; a nav hook naming a page initializes it on first access.
     */
    override val viewModel: MviScheduleViewModel by lazy {
        // The view model comes from the activity's store, so it outlives this fragment's views.
        // The nav initialization sits inside lazy and runs on this instance's first access only; a
        // new fragment instance on the same activity gets the same view model and initializes it
        // again.
        ViewModelProvider(requireActivity(), screenComponent.dataSource)
            .get(MviScheduleViewModel::class.java)
            .also { viewModel ->
                nav?.toAndroidUri()?.let { uri ->
                    viewModel.initialize(screenComponent.sessionListView.parseNavUri(uri))
                }
            }
    }

    protected var pagerAdapter: SchedulePagerAdapter? = null

    protected var viewPager: ViewPager? = null

    protected var tabs: TabLayout? = null

    protected var daySelector: DaySelector? = null

    protected var daySelectorAdapter: DaySelectorAdapter? = null

    protected var filterMenuItem: FilterActionBarMenuItem? = null

    /** Tracks each visit of a schedule tab. */
    protected val pageListener = SchedulePageListener()

    /** The filter id of the shown page, which the filter item is of. */
    protected var filterId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not called, and the filter item is never built.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu can be created more than once, so the previous item is destroyed first. The new
        // item is updated with the current filterId at once instead of waiting for the next
        // render.
        filterMenuItem?.onDestroy()
        filterMenuItem = FilterActionBarMenuItem(
            menu,
            ProductComponents.getAppComponent(Product.getInstance(), FilterRegistryModule::class).registry,
            ProductComponents.getScreenComponent(Product.getInstance(), FilterMviComponent::class),
            requireActivity()
        ).also { it.doUpdate(filterId) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_schedule, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first callback navigates to the login route; the second sends a tapped action to the
        // view model as an Action intent.
        val adapter = SchedulePagerAdapter(
            view.context,
            scheduleAppComponent,
            screenComponent,
            actionComponent.registry,
            { Navigator.navigate(Nav("/login")) },
            { viewModel.onIntent(MviScheduleIntent.Action(it)) },
            viewLifecycleOwner.lifecycleScope
        )
        pagerAdapter = adapter
        // Scrolling inside a page is reported to the view model, which keeps the positions.
        disposables += adapter.intentObservable.subscribe { viewModel.onIntent(it) }

        viewPager = view.findViewById<ViewPager>(R.id.vp_schedule_pages).also { pager ->
            pager.adapter = adapter
            pager.addOnPageChangeListener(pageListener)
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // Each selected page goes to the view model as a Page position whose second
                    // value is null. The pager has already moved, so the next render finds
                    // currentItem equal and does not set the page again.
                    viewModel.onIntent(MviScheduleIntent.UpdatePosition(PositionViewModel.Page(position, null)))
                }
            })
        }
        // This runs after the adapter is set, so the tabs take their count and titles from it.
        tabs = view.findViewById<TabLayout>(R.id.tl_schedule_pages).also { it.setupWithViewPager(viewPager) }

        // A tapped day moves the pages to it through the view model's positions.
        val days = DaySelectorAdapter(screenComponent.filterState, scheduleAppComponent.scheduleConfig)
        daySelectorAdapter = days
        disposables += days.getOnTapObservable().subscribe { viewModel.onIntent(MviScheduleIntent.UpdatePosition(it)) }
        daySelector = view.findViewById<DaySelector>(R.id.ds_days).also { selector ->
            selector.layoutManager = DaySelectorLayoutManager(view.context)
            selector.addItemDecoration(DayItemSpacing(0))
            selector.viewTreeObserver.addOnGlobalLayoutListener(DayCenteringListener(selector))
            selector.adapter = days
        }
    }

    protected var stateDisposable: Disposable? = null

    override fun onStart() {
        super.onStart()
        // Screen tracking runs only when the fragment has a nav. The activity is held through a
        // WeakReference, so the analytics destination does not keep it alive.
        nav?.let { Product.getInstance()[AnalyticsComponent::class].analyticsScreenUseCase.trackScreen(ScheduleDestination(it, WeakReference(requireActivity()))) { d -> d } }
        // One subscription to the view state per start.
        stateDisposable?.dispose()
        // States are observed on the main thread because render touches views. After an error the
        // stream has ended, and nothing more is rendered until the next onStart subscribes again.
        stateDisposable = viewModel
            .scheduleViewState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { render(it) },
                onError = { renderError(it) }
            )
    }

    override fun onStop() {
        // States emitted while the fragment is stopped are not rendered.
        stateDisposable?.dispose()
        stateDisposable = null
        super.onStop()
    }

    override fun onDestroyView() {
        // The fragment outlives its view, so every view-bound reference is dropped here; the pager
        // adapter is disposed before its reference goes.
        pagerAdapter?.dispose()
        pagerAdapter = null
        viewPager = null
        tabs = null
        daySelector = null
        daySelectorAdapter = null
        filterMenuItem?.onDestroy()
        filterMenuItem = null
        super.onDestroyView()
    }

    override fun getEmptyView(view: View): EmptyView = view.findViewById(R.id.ev_schedule)

    override fun render(viewState: ScheduleViewState) {
        super.render(viewState)
        // The take-over runs after super.render for every state. The flag kept in the state stops
        // an action from being shown twice.
        renderTakeOver(viewState.takeOverRenderState)
    }

    override fun renderSuccess(viewState: ScheduleViewState) {
        // A success without data leaves the current views as they are; data with no pages shows
        // the empty view.
        val data = viewState.data ?: return
        if (data.pages.isEmpty()) {
            renderEmpty()
            return
        }
        emptyView.visibility = View.GONE
        // pagerAdapter is null after onDestroyView, so a late state stops here once the empty view
        // is hidden.
        val adapter = pagerAdapter ?: return
        viewState.positionData?.let { positions -> adapter.positionList = positions.schedulePositions }
        // Pages are rebuilt when the data changed or the count no longer matches. Example: after
        // the view is recreated, the new adapter has count 0 against 3 pages, so the pages are
        // rebuilt even though dataChanged is false. An update error goes to renderError.
        if (viewState.dataChanged || adapter.count != data.pages.size) {
            pageListener.setPages(data.pages)
            disposables += adapter.updatePages(data.pages)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { renderError(it) })
        }
        // The same applies to the days: a freshly built day adapter has no items, so it is filled
        // even when the data did not change.
        if (viewState.dataChanged || daySelectorAdapter?.itemCount == 0) daySelectorAdapter?.setItems(data.days)
        // Tabs only make sense when there is more than one page.
        tabs?.visibility = if (data.pages.size > 1) View.VISIBLE else View.GONE
        // The pager is moved only when the page index differs, and without animation.
        viewState.positionData?.let { positions ->
            positions.pagePosition.index?.let { page ->
                if (viewPager?.currentItem != page) viewPager?.setCurrentItem(page, false)
            }
            // The update is passed to the page adapter to scroll its pages. When the positions
            // carry no day index, -1 is passed as the selected day.
            positions.update?.let { adapter.updatePosition(it) }
            // The selected day follows the shown page; a day update brings it into view.
            daySelectorAdapter?.setSelectedItem(positions.dayPosition.index ?: -1)
            (positions.update?.position as? PositionViewModel.Day)?.index?.let { day ->
                daySelector?.let { it.layoutManager?.startSmoothScroll(CenterSmoothScroller(it.context, LinearSmoothScroller.SNAP_TO_ANY).apply { targetPosition = day }) }
            }
        }
        // The shown page is taken as 0 when the pager is gone, and an index past the pages gives a
        // null filter id. The item is updated only on change: swiping from a page with filter "a"
        // to one with none sets filterId to null and updates the item once.
        val shownFilterId = data.pages.getOrNull(viewPager?.currentItem ?: 0)?.filterId
        if (shownFilterId != filterId) {
            filterId = shownFilterId
            filterMenuItem?.doUpdate(shownFilterId)
        }
    }

    /**
     * An action ready to take over is shown once; when its provider hands back the next action, the
     * view model runs that and drops the one shown.
     */
    protected open fun renderTakeOver(state: TakeOverRenderState) {
        // The flag is read from the state object itself, so a new state from the view model starts
        // unshown.
        if (state !is TakeOverRenderState.RenderReady || state.get<Boolean>(TAG_SHOWN) == true) return
        // With no activity the state stays unmarked, so the next render tries again.
        val activity = activity ?: return
        val current = state.current
        // The same state comes back with every render until the view model moves on.
        state[TAG_SHOWN] = true
        takeOverIfPossible(actionComponent.registry, activity, current) { next ->
            viewModel.onIntent(MviScheduleIntent.ConsumeTakeOverAction(current, next))
        }
    }

    companion object {
        private const val TAG_SHOWN = "ScheduleFragment.shown"
    }
}
