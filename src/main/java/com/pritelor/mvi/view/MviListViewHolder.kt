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

}
