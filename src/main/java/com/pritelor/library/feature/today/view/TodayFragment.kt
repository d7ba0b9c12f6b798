/*
 * Joins a header adapter and a schedule adapter in one ConcatAdapter and feeds both from two flows
 * started in load. Adapters exist only between onViewCreated and onDestroyView. Collectors write
 * through the nullable fields, so emissions after the view is gone are dropped. Rx subscriptions
 * from setItems are kept in disposables and cleared with the view. Carousel intents return through
 * onIntent, which either navigates or hands actions to actionProcessor.
 */
package com.pritelor.library.feature.today.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.actions.ActionComponent
import app.core.ext.ProductComponents
import app.core.model.Product
import app.resources2.ScheduleAppComponent
import app.resources2.ScheduleViewsProvider
import com.pritelor.actions.integration.view.ActionInvocationProcessor
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleAdapter
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.fragments.AzimovFragmentImpl
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.Navigator
import i.f.o.a.h.today.TodayFragmentBinding
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import today.TodayAppComponent
import today.TodayComponent

/**
 * The Today screen: one list of the header (the greeting of the part of the day over its picture,
 * and the carousel: log in, or the sessions under way and the schedule card) followed by the day's
 * sessions, or the empty row when there are none. They follow the login state and the clock while
 * the view exists.
 */
open class TodayFragment : AzimovFragmentImpl() {

    /**
     * Like the three lookups below, this is resolved for Product.getInstance() on first access and
     * kept for the fragment's life, across view recreations.
     */
    protected open val screenComponent: TodayComponent by lazy {
        ProductComponents.getScreenComponent(Product.getInstance(), TodayAppComponent::class)
    }

    protected open val scheduleAppComponent: ScheduleAppComponent by lazy {
        ProductComponents.getAppComponent(Product.getInstance(), ScheduleAppComponent::class)
    }

    protected open val scheduleViews: ScheduleViewsProvider by lazy {
        ProductComponents.getScreenComponent(Product.getInstance(), ScheduleViewsProvider::class)
    }

    protected open val actionComponent: ActionComponent by lazy {
        ProductComponents.getAppComponent(Product.getInstance(), ActionComponent::class)
    }

    /**
     * A tapped action runs here; its results update the rows showing it.
     */
    protected open val actionProcessor: ActionInvocationProcessor by lazy {
        // The activity lambda is evaluated at each invocation, so the processor sees whatever
        // activity is attached at that moment, possibly null.
        ActionInvocationProcessor(actionComponent, scheduleAppComponent.actionsUseCase) { activity }
    }

    protected var adapter: ScheduleAdapter? = null

    protected var headerAdapter: TodayHeaderAdapter? = null

    /**
     * Cleared rather than disposed in onDestroyView, so it can take the subscriptions of the next
     * view.
     */
    protected val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        TodayFragmentBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each adapter gets its own ActionViewRecycler over the same registry; taps in schedule
        // rows go straight to the action processor.
        val adapter = ScheduleAdapter(
            scheduleViews.sessionItemView,
            scheduleAppComponent.scheduleConfig,
            ActionViewRecycler(actionComponent.registry),
            { actionProcessor.invokeAction(it) },
            viewLifecycleOwner.lifecycleScope
        )
        this.adapter = adapter
        val headerAdapter = TodayHeaderAdapter(
            screenComponent.imageLoader,
            ActionViewRecycler(actionComponent.registry),
            scheduleAppComponent.actionLayoutProvider.actionLayoutConfig,
            ::onIntent
        )
        this.headerAdapter = headerAdapter
        TodayFragmentBinding.bind(view).todayList.also {
            it.layoutManager = LinearLayoutManager(it.context)
            // The header adapter comes first, so its rows sit above the sessions in one scrolling
            // list.
            it.adapter = ConcatAdapter(headerAdapter, adapter)
        }
        // Must follow the adapter assignments, because the collectors write into those fields and
        // skip updates while they are null.
        load()
    }

    override fun onDestroyView() {
        // Cancels pending setItems work of this view; the coroutines from load stop with the view
        // lifecycle scope.
        disposables.clear()
        adapter = null
        headerAdapter = null
        super.onDestroyView()
    }

    /**
     * Collects the header (greeting, picture and carousel) and the list for as long as the view
     * lives.
     */
    protected open fun load() {
        val actionsUseCase = scheduleAppComponent.actionsUseCase
        // Builds the pipelines only; the mapping steps run once the launches below collect them.
        val cards = screenComponent.carouselUseCase.getCarouselCards(actionsUseCase)
            .map { screenComponent.cardMapper.mapCards(it) }
        val items = screenComponent.sessionListUseCase.getAllItems(actionsUseCase)
            .map { screenComponent.viewModelTransformer.transformSessionsList(it) }
        viewLifecycleOwner.lifecycleScope.launch {
            // Mapping runs on Dispatchers.Default, while collect runs on the lifecycle scope's
            // main thread, where touching the adapter is allowed. An error is logged and ends this
            // flow, so the header stops updating until the view is recreated.
            screenComponent.getHeader(cards)
                .flowOn(Dispatchers.Default)
                .catch { Logger.log(TAG, it.message) }
                .collect { headerAdapter?.header = it }
        }
        // Runs in its own coroutine, so an error or a slow emission in one flow does not hold up
        // the other.
        viewLifecycleOwner.lifecycleScope.launch {
            items
                .flowOn(Dispatchers.Default)
                .catch { Logger.log(TAG, it.message) }
                .collect { list ->
                    adapter?.setItems(list)?.subscribe()?.also { disposables.add(it) }
                }
        }
    }

    /**
     * The carousel cards' intents: logging in, following a link and their actions.
     */
    protected open fun onIntent(intent: TodayViewIntent) {
        // Any other intent is ignored.
        when (intent) {
            is TodayViewIntent.AuthChange -> Navigator.navigate(Nav("/login"))
            is TodayViewIntent.DeepLink -> Navigator.navigate(Nav(intent.uri))
            is TodayViewIntent.Action -> actionProcessor.invokeAction(intent.actionModel)
            else -> Unit
        }
    }

    companion object {
        private const val TAG = "TodayFragment"
    }
}
