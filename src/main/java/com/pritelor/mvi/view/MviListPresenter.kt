/*
 * Base presenter for MviListFragment rows. Subclasses create view holders and may define row kinds
 * and item identity, which PresenterAdapter uses for creating rows and for diffing. refresh works
 * through the hook the fragment sets in onViewCreated and removes in onDestroyView.
 */
package com.pritelor.mvi.view

import android.view.ViewGroup

/**
 * Shows the items of an [MviListFragment]: makes the rows and binds them. [refresh] binds the
 * shown rows again, for what changes with time rather than with the items.
 */
abstract class MviListPresenter<VM> {

    /**
     * Called by [refresh]; the fragment's list sets it while it is shown.
     */
    internal var onRefresh: (() -> Unit)? = null

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): MviListViewHolder<VM>

    /**
     * The kind of row of the item; one kind by default.
     */
    open fun getItemViewType(item: VM): Int = 0

    /**
     * Whether two items stand for the same thing (for the list's animations); equality by default.
     */
    open fun areItemsTheSame(oldItem: VM, newItem: VM): Boolean = oldItem == newItem

    /**
     * Binds the shown rows again.
     */
    open fun refresh() {
        // With no list shown the hook is null and the call does nothing.
        onRefresh?.invoke()
    }
}
