package com.pritelor.mvi.view

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

abstract class MviListAdapter<VM> : RecyclerView.Adapter<MviListViewHolder<VM>>() {

    protected open var items: List<VM> = listOf()

    private var generation = 0

    override fun getItemCount(): Int = items.size

    /**
     * Update the adapter list asynchronously
     *
     * @param list The new items list
     * @return A Completable instance of the operation
     */
    @SuppressLint("CheckResult")
    open fun setItems(list: List<VM>): Completable {
        // The callback is built right away from the current items, but the diff itself is
        // calculated on the io scheduler and dispatched on the main thread.
        val current = ++generation
        val updates = Observable.just(getDiffCallBack(items, list))
            .map(DiffResultMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .share()
        updates.subscribe(Consumer {
            // A newer request was diffed against the same items, so this older result is dropped.
            if (current != generation) return@Consumer
            // items is swapped just before dispatch so the adapter size matches the new list while
            // RecyclerView applies the updates.
            items = list
            it.dispatchUpdatesTo(this@MviListAdapter)
        })

        // Completes once the new list has been dispatched. The update runs even if the caller
        // never subscribes.
        return updates.ignoreElements()
    }

    /**
     * Create a diff callback for the items
     *
     * @param oldList The old items list
     * @param newList The new items list
     * @return A DiffUtil.Callback instance
     */
    protected abstract fun getDiffCallBack(oldList: List<VM>,
                                           newList: List<VM>): DiffUtil.Callback

    override fun onBindViewHolder(holder: MviListViewHolder<VM>, position: Int) {
        // The position must be inside items, which only changes on the main thread in setItems.
        holder.bind(items[position])
    }

    /**
     * Functions to map DiffCallback into a DiffUtil#DiffResult
     */
    private object DiffResultMapper : Function<DiffUtil.Callback, DiffUtil.DiffResult> {
        /**
         * Runs on the io thread, so calculateDiff must not touch views.
         */
        override fun apply(t: DiffUtil.Callback): DiffUtil.DiffResult {
            return DiffUtil.calculateDiff(t)
        }
    }

    /**
     * List Diff callback implementation
     */
    abstract class DiffCallback<VM>(oldList: List<VM>, newList: List<VM>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        protected open val oldList: List<VM> = oldList
        protected open val newList: List<VM> = newList

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Uses equals(), so item identity is decided by the VM type's equality.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // The new item is passed as the payload, and a holder receives it through partial
            // binds.
            return newList[newItemPosition]
        }
    }

}
