/*
 * Base dialog fragment that subscribes to its view model's state on each start, renders each state
 * on the main thread, and ends that subscription on stop. The state subscription lives in
 * compositeDisposable beside the subclass's own, but is tracked separately so stop can remove just
 * it. The whole container is disposed on destroy.
 */
package com.pritelor.mvi.view

import androidx.fragment.app.DialogFragment
import app.mvi.intent.MviIntent
import app.mvi.viewmodel.MviPartialState
import app.mvi.viewmodel.MviState
import app.mvi.viewmodel.MviViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A dialog fragment bound to an [MviViewModel]: while started it renders every state the view
 * model publishes. Subclasses send intents through [viewModel] and may clear
 * [compositeDisposable] when they stop; the state subscription is made again on each start.
 */
abstract class MviDialogFragment<VM : MviViewModel<I, S, PS>, I : MviIntent, S : MviState, PS : MviPartialState<S>> :
    DialogFragment() {

    abstract val viewModel: VM

    protected val compositeDisposable = CompositeDisposable()

    /**
     * Non-null only between onStart and onStop.
     */
    private var stateDisposable: Disposable? = null

    /**
     * Shows the state.
     */
    abstract fun render(viewState: S)

    override fun onStart() {
        super.onStart()
        // The state is observed on the main thread because render works on views.
        stateDisposable = viewModel.state
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { render(it) }
        stateDisposable?.let { compositeDisposable.add(it) }
    }

    override fun onStop() {
        // CompositeDisposable.remove also disposes it, which ends the state subscription while the
        // subclass's subscriptions stay.
        stateDisposable?.let { compositeDisposable.remove(it) }
        stateDisposable = null
        super.onStop()
    }

    override fun onDestroy() {
        // A disposed container disposes anything added to it later, so it cannot be used after
        // this.
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
