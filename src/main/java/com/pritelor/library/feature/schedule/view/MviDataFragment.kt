/*
 * Base fragment that routes each LoadableView state to one of four renderings: loading, error and
 * empty each set a state code on a shared EmptyView and show it, while success is left to the
 * subclass. The empty view is looked up in onViewCreated, so render must not run before it, and
 * subscriptions placed in disposables are dropped in onDestroyView.
 */
package com.pritelor.library.feature.schedule.view

import android.os.Bundle
import android.view.View
import com.pritelor.core.interfaces.IMvpView
import com.pritelor.library.feature.schedule.view.state.LoadableView
import app.mvi.intent.MviIntent
import app.mvi.viewmodel.MviPartialState
import app.mvi.viewmodel.MviViewModel
import com.selbero.azimov.fragments.AzimovFragmentImpl
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.disposables.CompositeDisposable

/**
 * Fragment that accommodates an empty view for state transition management
 */
abstract class MviDataFragment<VM, I : MviIntent, S : LoadableView<VM>, PS : MviPartialState<S>> :
    AzimovFragmentImpl(), IMvpView {
    // views
    protected open lateinit var emptyView: EmptyView

    // rx
    protected open var disposables = CompositeDisposable()

    /*
     * View Model
     */
    abstract val viewModel: MviViewModel<I, S, PS>
    // ----------------------------------------------- EMPTY VIEW ---------------------------
    /**
     * Find the empty view
     */
    abstract fun getEmptyView(view: View): EmptyView

    // ---------------------------------- renderings ------------------------------------------

    /**
     * Render error
     */
    protected open fun renderError(e: Throwable?) {
        emptyView.state = -1
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Render loading
     */
    protected open fun renderLoading() {
        emptyView.state = 1
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Render empty
     */
    protected open fun renderEmpty() {
        emptyView.state = 0
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Render success
     */
    protected abstract fun renderSuccess(viewState: S)
    /*
     * lifecycle
     */

    override fun onDestroyView() {
        super.onDestroyView()

        // clear() disposes every held subscription but, unlike dispose(), leaves the container
        // usable, so subscriptions added after the view is recreated still work.
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // emptyView is lateinit, so any render call before this point throws
        // UninitializedPropertyAccessException.
        emptyView = getEmptyView(view)
    }

    // --------------------------------- data handling -----------------------------------------

    /**
     * Render the view state
     */
    protected open fun render(viewState: S) {
        // Checks run in priority order: loading beats an error, and an error beats data, so a
        // state with loading true and an error set still shows loading.
        if (viewState.loading) {
            renderLoading()
        } else if (viewState.error != null) {
            renderError(viewState.error)
        } else if (viewState.data == null) {
            // Reached only with no loading and no error; only a null payload counts as empty, so a
            // non-null but empty collection still goes to renderSuccess.
            renderEmpty()
        } else {
            // render success
            renderSuccess(viewState)
        }
    }

    companion object
}
