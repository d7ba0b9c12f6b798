/*
 * Shows carousel cards in a RecyclerView and diffs submitted lists through AsyncDifferConfig. An
 * item's runtime type picks its view type, the view type picks the holder class, and the holder
 * binds the item. Both lookups throw on a type they don't know, and every holder reports clicks to
 * the same onClick callback.
 */
package com.pritelor.library.feature.today.view

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.pritelor.actions.integration.view.ActionViewRecycler
import app.schedule.action.config.ActionLayoutConfig

class CarouselAdapter(
    private val actionViewRecycler: ActionViewRecycler,
    private val actionLayoutConfig: ActionLayoutConfig,
    private val onClick: (TodayViewIntent) -> Unit
) : ListAdapter<CarouselCardVM, CarouselCardVH<*, *>>(
    AsyncDifferConfig.Builder(
        object : DiffUtil.ItemCallback<CarouselCardVM>() {
            /**
             * Cards match by id and count as unchanged only when equal, so a card with the same id
             * but different content is treated as changed rather than removed and inserted.
             */
            override fun areContentsTheSame(oldItem: CarouselCardVM, newItem: CarouselCardVM): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: CarouselCardVM, newItem: CarouselCardVM): Boolean {
                return oldItem.id == newItem.id
            }
        }
    ).build()
) {
    override fun onCurrentListChanged(
        previousList: MutableList<CarouselCardVM>,
        currentList: MutableList<CarouselCardVM>
    ) {
        // The diff rebinds only changed rows, so when a lone schedule card becomes the last of
        // several, every row is rebound.
        if (previousList.size == 1 && previousList[0].id == ScheduleCardKey &&
            currentList.size > 1 && currentList.last().id == ScheduleCardKey
        ) {
            notifyDataSetChanged() // the schedule card went from being the only item to the last of several
        }
    }

    // Returns the same numbers as GENERIC_CARD_TYPE and SESSION_CARD_TYPE.
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        is GenericCarouselCardVM -> 0
        is SessionCarouselCardVM -> 1
        else -> throw IllegalArgumentException("Unknown item: ${item::class}")
    }

    companion object {
        const val GENERIC_CARD_TYPE = 0
        const val SESSION_CARD_TYPE = 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CarouselCardVH<*, *> = when (viewType) {
        GENERIC_CARD_TYPE -> GenericCarouselCardVH(parent, onClick)
        SESSION_CARD_TYPE -> SessionCarouselCardVH(parent, actionViewRecycler, actionLayoutConfig, onClick)
        else -> throw IllegalArgumentException("Unknown view type: $viewType")
    }

    override fun onBindViewHolder(holder: CarouselCardVH<*, *>, position: Int) {
        holder.bind(getItem(position))
    }
}
