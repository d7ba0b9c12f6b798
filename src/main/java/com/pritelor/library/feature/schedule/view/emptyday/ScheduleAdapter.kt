/*
 * Adapts a list of schedule view models for a RecyclerView. Each new list passed to setItems goes
 * to an actor running on the background scope. The actor merges requests that queue up, diffs the
 * newest against the current items off the main thread, applies it on the main thread, and then
 * completes every merged request. View types and holders come from the factory registry, and every
 * holder gets the same formatter, action recycler, click handler and scope. Changed entry items
 * carry payloads so they can be rebound in part.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import app.schedule.settings.ScheduleConfig
import com.pritelor.library.feature.schedule.view.model.ScheduleEntryViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.mvi.view.MviListAdapter
import com.pritelor.mvi.view.MviListViewHolder
import com.selbero.azimov.Controller
import io.reactivex.Completable
import java.util.LinkedList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

open class ScheduleAdapter(
    private val viewHolderFactoryRegistry: ScheduleViewHolderFactoryRegistry,
    config: ScheduleConfig,
    private val actionViewRecycler: ActionViewRecycler,
    private val actionModelOnClick: ((ActionModel) -> Unit)?,
    private val backgroundScope: CoroutineScope
) : MviListAdapter<ScheduleViewModel>() {

    /**
     * Builds the formatter once per adapter, using the system zone and the current instant, and
     * shares it with every holder this adapter creates.
     */
    protected open val dateFormatter: ScheduleDateFormatter = ScheduleDateFormatter(
        Controller.getContext(), ZoneId.systemDefault(), NowSupplier
    )

    /**
     * Handles one batch at a time, so two diffs never overlap and each diff starts from the list
     * the previous batch applied.
     */
    protected open val diffActor: SendChannel<DiffRequest> =
        backgroundScope.actor {
            for (req in channel) {
                // Collect every request already queued so only the latest one is diffed
                val items = LinkedList<DiffRequest>()
                // push adds at the front, so the newest request ends up at the head. If A, B and C
                // are queued, the list becomes [C, B, A] and peek returns C.
                items.push(req)
                while (!channel.isEmpty) {
                    // tryReceive can still fail after the isEmpty check, so a failure ends the
                    // drain rather than throwing.
                    val next = channel.tryReceive().getOrNull() ?: break
                    items.push(next)
                }
                items.peek()?.let { head ->
                    head.list.also { newItems ->
                        // Read the current list on the main thread
                        val oldItems = withContext(Dispatchers.Main) { this@ScheduleAdapter.items }
                        val diff = getDiffCallBack(oldItems, newItems)
                        //Calc the diff on a bg thread
                        val calculated = DiffUtil.calculateDiff(diff)
                        //Switch back to the main thread to apply the new list and dispatch the diff
                        withContext(Dispatchers.Main) {
                            // The new list is assigned before updates are dispatched, so binds
                            // started by the dispatch read the new items.
                            this@ScheduleAdapter.items = newItems
                            calculated.dispatchUpdatesTo(this@ScheduleAdapter)
                        }
                        // Every merged request completes, including the ones whose lists were
                        // skipped, so each setItems waiting on them resumes.
                        items.forEach {
                            it.completion.complete(Unit)
                        }
                    }
                }
            }
        }

    private object NowSupplier : () -> Instant {
        override fun invoke(): Instant = Instant.now()
    }

    /**
     * Pairs a list with a signal that completes once that list, or a newer list merged with it, is
     * on screen.
     */
    protected class DiffRequest(val list: List<ScheduleViewModel>) {
        val completion: CompletableDeferred<Unit> = CompletableDeferred()
    }

    /**
     * Returns null for any index outside the list, such as -1 or the item count.
     */
    open fun getDayAt(index: Int): ZonedDateTime? {
        val item = items.getOrNull(index) ?: return null
        return item.day
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is chosen by the model's runtime class, so each model class maps to its
        // own holder factory.
        return viewHolderFactoryRegistry.getViewType(items[position]::class)
    }

    override fun onBindViewHolder(
        holder: MviListViewHolder<ScheduleViewModel>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A partial bind happens only for a ScheduleViewHolder that gets payloads. An empty
        // payload list means a full bind.
        if (holder is ScheduleViewHolder<*> && payloads.isNotEmpty()) {
            (holder as ScheduleViewHolder<ScheduleViewModel>).bindWithPayloads(
                items[position], payloads
            )
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ScheduleViewHolder<ScheduleViewModel> {
        // The cast is unchecked. The factory registered for this view type must create a
        // ScheduleViewHolder.
        return viewHolderFactoryRegistry.getFactoryForViewType(viewType)
            .createViewHolder(
                parent,
                dateFormatter,
                actionViewRecycler,
                actionModelOnClick,
                backgroundScope
            ) as ScheduleViewHolder<ScheduleViewModel>
    }

    override fun onBindViewHolder(holder: MviListViewHolder<ScheduleViewModel>, position: Int) {
        holder.bind(items[position])
    }

    override fun setItems(list: List<ScheduleViewModel>): Completable {
        // Completes once the list is applied. onErrorComplete turns any failure, such as a send to
        // a closed actor, into normal completion.
        return rxCompletable {
            val req = DiffRequest(list)
            diffActor.send(req)
            req.completion.await()
        }.onErrorComplete()
    }

    override fun getDiffCallBack(
        oldList: List<ScheduleViewModel>,
        newList: List<ScheduleViewModel>
    ): DiffUtil.Callback {
        return DiffCallback(oldList, newList)
    }

    protected open class DiffCallback(
        oldList: List<ScheduleViewModel>,
        newList: List<ScheduleViewModel>
    ) : MviListAdapter.DiffCallback<ScheduleViewModel>(oldList, newList) {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            // Matching needs both the same class and the same id, so items of different types
            // that share an id are not treated as one item.
            return oldItem::class == newItem::class && oldItem.id == newItem.id
        }

        /**
         * The view models are data classes, so equal contents mean nothing to rebind.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            // Two entry items produce their payload from diff. Any other pair uses the
            // base payload.
            if (oldItem is ScheduleEntryViewModel && newItem is ScheduleEntryViewModel) {
                return oldItem.diff(newItem)
            }
            return super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }
}
