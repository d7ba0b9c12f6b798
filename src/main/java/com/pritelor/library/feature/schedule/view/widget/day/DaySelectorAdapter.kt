/*
 * Backs a horizontal row of day cells. It tracks one selected position and the current "today"
 * date, and both reach each DayViewHolder on bind. Each bound holder gets a click subscription. A
 * click selects the tapped day and emits its position and day on onTapSubject, which callers read
 * through getOnTapObservable. setItems computes the list diff on a computation thread and applies
 * it on the main thread. The diff callback never treats the selected position as the same item, so
 * the selected cell is always rebuilt when the list changes.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.pritelor.library.feature.schedule.R
import app.schedule.settings.ScheduleConfig
import com.pritelor.library.feature.schedule.view.model.EventDayViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import com.pritelor.mvi.view.MviListAdapter
import com.pritelor.mvi.view.MviListViewHolder
import com.jakewharton.rxbinding3.view.clicks
import com.selbero.azimov.Controller
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.ZonedDateTime

open class DaySelectorAdapter(
    protected open val theme: ScheduleTheme,
    config: ScheduleConfig
) : MviListAdapter<EventDayViewModel>() {

    /**
     * A value of -1 means nothing is selected, and then currentItem returns null through
     * getOrNull.
     */
    private var selectedItem: Int = -1

    protected open var today: ZonedDateTime? = null

    protected open val onTapSubject = PublishSubject.create<PositionViewModel.Day>()

    /**
     * One formatter is created per adapter and shared by every holder it creates.
     */
    protected open val dateFormatter = DaySelectorDateFormatter(Controller.getContext())

    protected open val diffUtilDisposables = CompositeDisposable()
    /**
     * Holds one click subscription per holder. The entry is removed and disposed in
     * onViewRecycled.
     */
    protected open val onTapDisposables = mutableMapOf<MviListViewHolder<EventDayViewModel>, Disposable>()

    val currentItem: EventDayViewModel?
        get() = items.getOrNull(selectedItem)

    fun getOnTapObservable(): Observable<PositionViewModel.Day> {
        return onTapSubject
    }

    /**
     * Sets up selected item. Must be called on main thread only
     */
    fun setSelectedItem(position: Int) {
        // Both the old and the new rows are notified so that each redraws its selected state, and
        // negative positions are skipped. Example: selecting 3 while 1 is selected rebinds rows 1
        // and 3.
        val oldSelectedItem = selectedItem
        selectedItem = position
        if (oldSelectedItem >= 0) {
            notifyItemChanged(oldSelectedItem)
        }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    /**
     * Updates "today" date. Must be called on main thread only
     */
    open fun updateToday(day: ZonedDateTime) {
        // Every row is rebound because any cell may gain or lose the today marker.
        if (this.today != day) {
            this.today = day
            notifyDataSetChanged()
        }
    }

    /**
     * Associates click listener with the bound holder
     */
    override fun onBindViewHolder(holder: MviListViewHolder<EventDayViewModel>, position: Int) {
        // The selected flag and today are set on the holder before the base bind runs, so they are
        // already in place when its content is drawn.
        val isSelected = position == selectedItem
        holder.itemView.isSelected = isSelected
        //  "today" is passed to the holder on each bind
        (holder as? DayViewHolder)?.setSelectedDay(today)
        super.onBindViewHolder(holder, position)
        // The day is captured instead of the position because the position can shift after later
        // diffs are dispatched.
        val day = items[position].day
        onTapDisposables[holder] = holder.itemView.clicks()
            .subscribe {
                //  position is looked up by day at click time
                val currentPosition: Int = items.indexOfFirst { (it.day) == day }
                // If the day is no longer in the list, currentPosition is -1. The selection is
                // then cleared and -1 is emitted with the day.
                setSelectedItem(currentPosition)
                onTapSubject.onNext(PositionViewModel.Day(currentPosition, day))
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MviListViewHolder<EventDayViewModel> {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.schedule_v2_day_pager_column, parent, false)
        // The theme is applied once when the holder is created, not on each bind.
        return DayViewHolder(itemView, dateFormatter).apply {
            applyTheme(theme)
        }
    }

    override fun onViewRecycled(holder: MviListViewHolder<EventDayViewModel>) {
        super.onViewRecycled(holder)
        onTapDisposables.remove(holder)?.dispose()
    }

    override fun setItems(list: List<EventDayViewModel>): Completable {
        // Disposing the pending subscriber means that an earlier setItems call whose diff has not
        // finished never applies its list over this one.
        diffUtilDisposables.clear()
        // The diff is taken against the items present at call time and uses the selection current
        // at that moment.
        return Observable.just(getDiffCallBack(items, list))
            .map { DiffUtil.calculateDiff(it) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .cache()
            .apply {
                subscribe { result ->
                    items = list
                    result.dispatchUpdatesTo(this@DaySelectorAdapter)
                }.addTo(diffUtilDisposables)
            }
            .ignoreElements()
    }

    override fun getDiffCallBack(oldList: List<EventDayViewModel>, newList: List<EventDayViewModel>): DiffUtil.Callback {
        return DiffCallback(oldList, newList, selectedItem)
    }

    protected open class DiffCallback(oldList: List<EventDayViewModel>, newList: List<EventDayViewModel>, private val selectedItem: Int) :
        MviListAdapter.DiffCallback<EventDayViewModel>(oldList, newList) {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Example: with selectedItem 2, an old item at 2 is never the same item as any new
            // item, so that row is removed and inserted again.
            return super.areItemsTheSame(oldItemPosition, newItemPosition) && oldItemPosition != selectedItem && newItemPosition != selectedItem
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Contents are compared by the day field only.
            return oldList[oldItemPosition].day == newList[newItemPosition].day
        }
    }

}
