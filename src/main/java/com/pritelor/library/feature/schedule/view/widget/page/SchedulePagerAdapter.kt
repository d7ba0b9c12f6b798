/*
 * Pager adapter that builds one SchedulePage per position from the page view models. It keeps live
 * pages by index so that model refreshes and scroll positions reach the visible views. updatePages
 * swaps the list, refreshes live pages and notifies the pager. updatePosition routes a Schedule
 * position to the page at its pageIndex. Each page's scroll changes come back out through
 * intentObservable as UpdatePosition intents. dispose ends the initView subscriptions and forgets
 * all pages.
 */
package com.pritelor.library.feature.schedule.view.widget.page

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry

import app.resources2.ScheduleAppComponent
import app.resources2.ScheduleViewsProvider

import com.pritelor.library.feature.schedule.view.intent.MviScheduleIntent
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionUpdate

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

import kotlinx.coroutines.CoroutineScope

open class SchedulePagerAdapter(
	protected val context: Context,
	protected val appComponent: ScheduleAppComponent,
	protected val screenComponent: ScheduleViewsProvider,
	protected val actionRegistry: ActionRegistry,
	protected val loginOnClick: () -> Unit,
	protected val actionModelOnClick: ((ActionModel) -> Unit)?,
	protected val backgroundScope: CoroutineScope
) : PagerAdapter() {
	protected var pages: List<SchedulePageViewModel>? = null
	protected val disposables = CompositeDisposable()
	/**
	 * A PublishSubject drops intents emitted before anything subscribes to intentObservable.
	 */
	protected val intentBridge = PublishSubject.create<MviScheduleIntent>()
	protected val schedulePages = HashMap<Int, SchedulePage>()
	/**
	 * Indexed by page position; an entry is applied to its page once that page's initView
	 * finishes.
	 */
	var positionList: List<PositionViewModel.Schedule> = emptyList()

	val intentObservable: Observable<MviScheduleIntent>
		get() = intentBridge

	fun dispose() {
		// A disposed CompositeDisposable disposes any later additions at once, so pages created
		// after this get no init subscription.
		disposables.dispose()
		schedulePages.clear()
	}

	/**
	 * Live pages are refreshed before notifyDataSetChanged; live pages whose index is beyond the new
	 * list are skipped.
	 */
	fun updatePages(newPages: List<SchedulePageViewModel>): Completable {
		pages = newPages

		return schedulePages.keys
			.mapNotNull {
				// Pages without a matching new model yield no Completable, and merge receives
				// only the non-null ones.
				newPages.getOrNull(it)?.let { page -> schedulePages[it]?.updatePage(page) }
			}
			.also {
				// This runs after updatePage was called on each live page, but before the caller
				// subscribes to the merged Completable.
				notifyDataSetChanged()
			}
			.let {
				// An empty list, with no live pages or none in range, gives a Completable that
				// completes at once.
				Completable.merge(it)
			}
	}

	override fun getPageTitle(position: Int): CharSequence? {
		// This is null until updatePages has supplied a list.
		return pages?.get(position)?.name
	}

	fun updatePosition(update: PositionUpdate<*>) {
		(update.position as? PositionViewModel.Schedule)?.also {
			schedulePages[it.pageIndex]?.updatePosition(update)
		}
	}

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		SchedulePage(context).apply {
			container.addView(this)
			// The page is registered before init, so updatePosition can reach it while it loads.
			schedulePages[position] = this
			pages?.let { pages ->
				initView(
					appComponent,
					screenComponent,
					actionRegistry,
					actionModelOnClick,
					loginOnClick,
					pages[position],
					backgroundScope
				)
					.onErrorComplete()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeBy(
						onComplete = {
							positionList.getOrNull(position)?.also {
								// Because of onErrorComplete, this also runs when initView fails,
								// so the saved position is still applied.
								updatePosition(PositionUpdate(it, false))
							}
						}
					).also {
						disposables.add(it)
					}
			}

			scrollingObservable
				.distinctUntilChanged()
				.map {
					// Each distinct pair from the page becomes a Schedule position tagged with
					// this page's index.
					MviScheduleIntent.UpdatePosition(PositionViewModel.Schedule(it.first, position, it.second))
				}
				.subscribe(intentBridge)

			return this
		}
	}

	override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
		container.removeView(view as? View)
		// Removing by index stops updatePages and updatePosition from touching destroyed pages.
		schedulePages.remove(position)
	}

	/**
	 * instantiateItem returns the page view itself, so identity with the key is enough.
	 */
	override fun isViewFromObject(view: View, `object`: Any) = (view == `object`)

	/**
	 * The count is zero until updatePages supplies a list.
	 */
	override fun getCount() = pages?.size ?: 0

}
