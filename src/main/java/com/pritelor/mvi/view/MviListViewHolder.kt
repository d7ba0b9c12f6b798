package com.pritelor.mvi.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Subclasses render a single VM. The holder is reused, so bind must overwrite all view state from
 * the item.
 */
abstract class MviListViewHolder<VM>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Bind an item to the Holder
     *
     * @param item The item to bind to the holder
     */
    abstract fun bind(item: VM)

    /**
     * Bind an item for a partial update; by default the whole item is bound again.
     *
     * @param item The item to bind to the holder
     * @param payloads The changes the update carries
     */
    open fun bindWithPayloads(item: VM, payloads: List<Any>) {
        bind(item)
    }

}
