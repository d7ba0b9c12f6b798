/*
 * Base list screen that connects a RecyclerView to an MviViewModel. onViewCreated builds the
 * adapter around presenter and adds a scroll listener. onStart subscribes to the state; onStop
 * clears every subscription. onDestroyView drops the views and the presenter's refresh hook. Each
 * render picks what the empty view shows, hands the items to the adapter and, once that update
 * completes, scrolls to any requested position. presenter must be set before onViewCreated,
 * because the adapter is built from it there.
 */
package com.pritelor.mvi.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvi.intent.MviIntent
import app.mvi.viewmodel.MviPartialState
import app.mvi.viewmodel.MviViewModel
import app.mvi.viewmodel.PagedViewState
import com.selbero.azimov.fragments.AzimovFragmentImpl
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * A list screen bound to an [MviViewModel] whose state is a [PagedViewState] of [VM] items: while
 * started it renders every state the view model publishes, the items through [presenter] and
 * loading, errors and an empty list on the empty view (states 1, -1 and 0). The first shown row
 * is reported through [updateListPosition] as the list scrolls; a position the state asks for is
 * scrolled to once, then [clearListPosition] is called.
 */
abstract class MviListFragment<VM, I : MviIntent, S : PagedViewState<VM>, PS : MviPartialState<S>> :
    AzimovFragmentImpl() {

    /**
     * The source of states; its state stream is subscribed anew on every start.
     */
    abstract val viewModel: MviViewModel<I, S, PS>

    /**
     * Makes and binds the rows; set before the view is created.
     */
    protected lateinit var presenter: MviListPresenter<VM>

    /**
     * Set in onViewCreated and null after onDestroyView, so every use goes through a null check.
     */
    protected var recyclerView: RecyclerView? = null

    protected var emptyView: EmptyView? = null

    /**
     * Null outside the view's lifetime; render then skips the item update.
     */
    protected var adapter: PresenterAdapter<VM>? = null

    /**
     * Cleared rather than disposed on stop, so it can take the next start's subscriptions.
     */
    protected val compositeDisposable = CompositeDisposable()

    abstract fun getRecyclerView(view: View): RecyclerView

    abstract fun getEmptyView(view: View): EmptyView

    /**
     * The state no longer asks to scroll anywhere.
     */
    abstract fun clearListPosition()

    /**
     * The list shows [position] as its first row.
     */
    abstract fun updateListPosition(position: Int)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = getEmptyView(view)
        // Reading presenter here throws if the lateinit property was never set.
        val listAdapter = PresenterAdapter(presenter)
        adapter = listAdapter
        // Rebinds every row, from 0 to the item count at the moment of the call, without changing
        // the items.
        presenter.onRefresh = { listAdapter.notifyItemRangeChanged(0, listAdapter.itemCount) }
        recyclerView = getRecyclerView(view).also { list ->
            val layoutManager = LinearLayoutManager(list.context)
            list.layoutManager = layoutManager
            list.adapter = listAdapter
            list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // The position is reported only once scrolling settles, not on every scroll
                    // frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val first = layoutManager.findFirstVisibleItemPosition()
                        // NO_POSITION comes back when no row is shown, for example with an empty
                        // list; nothing is reported then.
                        if (first != RecyclerView.NO_POSITION) {
                            updateListPosition(first)
                        }
                    }
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        compositeDisposable.add(
            viewModel.state
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { render(it) }
        )
    }

    override fun onStop() {
        // This also disposes pending setItems subscriptions, so an update that finishes after stop
        // runs no scroll.
        compositeDisposable.clear()
        super.onStop()
    }

    override fun onDestroyView() {
        // Unhooks the presenter, so refresh() does nothing while no list exists.
        presenter.onRefresh = null
        // Detaches the adapter from the RecyclerView before the references are dropped.
        recyclerView?.adapter = null
        recyclerView = null
        adapter = null
        emptyView = null
        super.onDestroyView()
    }

    /**
     * Shows the state: loading comes before an error, an error before the items.
     */
    protected open fun render(viewState: S) {
        val items = viewState.getItems()
        // For example, loading with 0 items shows the loading state even when an error is set.
        // Loading with 3 items and no error hides the empty view and shows the rows.
        when {
            viewState.isLoading() && items.isEmpty() -> showEmptyView(EmptyView.STATE_LOADING)
            // Also reached with items present: an error with 3 items shows the error view while
            // the rows are still updated below.
            viewState.getError() != null -> showEmptyView(STATE_ERROR)
            items.isEmpty() -> showEmptyView(EmptyView.STATE_EMPTY)
            else -> emptyView?.visibility = View.GONE
        }
        // Items are handed over whatever the empty view shows, so a list the state empties also
        // clears the rows.
        adapter?.let { listAdapter ->
            compositeDisposable.add(listAdapter.setItems(items).subscribe {
                // Runs when the adapter's update completes. For a list equal to the last one that
                // happens at once, so a position request is still honoured.
                viewState.getPosition()?.let { position ->
                    recyclerView?.scrollToPosition(position)
                    // Tells the subclass the request has been served, so the state stops asking to
                    // scroll there.
                    clearListPosition()
                }
            })
        }
    }

    /**
     * Does nothing after the view is destroyed, because emptyView is null then.
     */
    private fun showEmptyView(state: Int) {
        emptyView?.apply {
            this.state = state
            visibility = View.VISIBLE
        }
    }

    /**
     * The list's adapter: rows made and bound by the presenter.
     */
    class PresenterAdapter<VM>(private val presenter: MviListPresenter<VM>) : MviListAdapter<VM>() {

        /** The list last handed over: each state renders its items, but the same list is not diffed again (diffs land in any order, an older one over a newer). */
        private var handed: List<VM> = emptyList()

        /**
         * List equality compares element by element, so an equal new list skips the diff and
         * completes at once. handed is set as soon as a new update starts.
         */
        override fun setItems(list: List<VM>): Completable =
            if (list == handed) Completable.complete() else super.setItems(list).also { handed = list }

        /**
         * The presenter picks the row kind from the item at that position.
         */
        override fun getItemViewType(position: Int): Int = presenter.getItemViewType(items[position])

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MviListViewHolder<VM> =
            presenter.createViewHolder(parent, viewType)

        /**
         * Rows are matched by presenter.areItemsTheSame and count as unchanged only when the two
         * items are equal.
         */
        override fun getDiffCallBack(oldList: List<VM>, newList: List<VM>): DiffUtil.Callback =
            object : MviListAdapter.DiffCallback<VM>(oldList, newList) {
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    presenter.areItemsTheSame(oldList[oldItemPosition], newList[newItemPosition])

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldList[oldItemPosition] == newList[newItemPosition]
            }
    }

    /**
     * Used by render for its error case; EmptyView supplies the loading and empty states.
     */
    companion object {
        /** The empty view's state for an error. */
        const val STATE_ERROR = -1
    }
}
