/*
 * A FrameLayout that stacks a list and an empty view, driven by the pager adapter. initView builds
 * the adapter and shows the first page, updatePage switches between rows and the empty view for
 * later data, and updatePosition scrolls the list. Scrolling flows the other way, out through
 * scrollingObservable each time the list settles. initView must run first, because the adapter and
 * screen component are set there.
 */
package com.pritelor.library.feature.schedule.view.widget.page

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ScheduleAppComponent
import app.resources2.ScheduleViewsProvider
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleAdapter
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionUpdate
import com.pritelor.library.feature.schedule.view.widget.FixedTimeLinearSmoothScroller
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import org.threeten.bp.ZonedDateTime
import schedule.api.model.AuthenticationState
import schedule.api.model.PageType

/**
 * One page of the schedule pager: the page's rows in a list, or the page's empty view (with a
 * login entry on the agenda page) when it has none.
 *
 * [scrollingObservable] emits the first visible row and its day each time the list comes to rest.
 */
open class SchedulePage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    protected val recyclerView = RecyclerView(context)

    protected val layoutManager = LinearLayoutManager(context)

    protected val emptyView = EmptyView(context)

    /**
     * Null until initView runs; until then updatePage shows no rows and scroll reports carry no
     * day.
     */
    protected var adapter: ScheduleAdapter? = null

    protected var screenComponent: ScheduleViewsProvider? = null

    protected var loginOnClick: (() -> Unit)? = null

    /**
     * A PublishSubject keeps no history: a subscriber receives only the reports made after it
     * subscribed.
     */
    protected val scrolling = PublishSubject.create<Pair<Int?, ZonedDateTime?>>()

    /**
     * The first visible row's index and day, each time the user stops scrolling.
     */
    val scrollingObservable: Observable<Pair<Int?, ZonedDateTime?>>
        get() = scrolling

    init {
        recyclerView.layoutManager = layoutManager
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The empty view is added after the list, so it is drawn above the list when both are
        // visible.
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        emptyView.visibility = View.GONE
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                // Only a settled list reports; nothing is emitted during a drag or a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val first = layoutManager.findFirstVisibleItemPosition()
                    // NO_POSITION, as on an empty list, sends nothing.
                    if (first != RecyclerView.NO_POSITION) {
                        scrolling.onNext(Pair(first, adapter?.getDayAt(first)))
                    }
                }
            }
        })
    }

    /**
     * Builds the page's list for [page]; completes once its rows are shown.
     */
    open fun initView(
        appComponent: ScheduleAppComponent,
        screenComponent: ScheduleViewsProvider,
        actionRegistry: ActionRegistry,
        actionModelOnClick: ((ActionModel) -> Unit)?,
        loginOnClick: () -> Unit,
        page: SchedulePageViewModel,
        backgroundScope: CoroutineScope
    ): Completable {
        // These are stored before updatePage runs, because the empty view for this first page is
        // built from them.
        this.screenComponent = screenComponent
        this.loginOnClick = loginOnClick
        adapter = ScheduleAdapter(
            screenComponent.sessionItemView,
            appComponent.scheduleConfig,
            ActionViewRecycler(actionRegistry),
            actionModelOnClick,
            backgroundScope
        )
        recyclerView.adapter = adapter
        return updatePage(page)
    }

    /**
     * Shows the rows of [page], or its empty view when it has none.
     */
    open fun updatePage(page: SchedulePageViewModel): Completable {
        // The rows are the map's values in its iteration order; the keys are not used.
        val items = page.scheduleMap.values.toList()
        if (items.isEmpty()) {
            // Without a screen component the empty view is not rebuilt, but its state and
            // visibility still change.
            screenComponent?.sessionDetailView?.buildEmptyView(page.pageType, emptyView, loginOnClick)
            val loginNeeded = page.pageType == PageType.DefaultPageType.MY_AGENDA &&
                page.authState == AuthenticationState.NOT_AUTHENTICATED
            // State 2 is used only for the agenda page of a user who is not authenticated; every
            // other empty page gets 0.
            emptyView.setState(if (loginNeeded) 2 else 0)
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
        // The adapter receives the list in both branches, the empty one included. Without an
        // adapter the Completable completes at once.
        return adapter?.setItems(items) ?: Completable.complete()
    }

    /**
     * Scrolls the list to the position's row, smoothly when the update asks for it.
     */
    open fun updatePosition(update: PositionUpdate<*>) {
        // A position without an index leaves the list where it is.
        val index = update.position.index ?: return
        if (update.smoothScroll) {
            layoutManager.startSmoothScroll(
                FixedTimeLinearSmoothScroller(context, LinearLayoutManagerSnap, index)
            )
        } else {
            // Offset 0 puts the row at the top, the same place the smooth scroll snaps it to.
            layoutManager.scrollToPositionWithOffset(index, 0)
        }
    }

    private companion object {
        /** Rows scrolled to line up with the top of the list. */
        const val LinearLayoutManagerSnap = androidx.recyclerview.widget.LinearSmoothScroller.SNAP_TO_START
    }
}
