/*
 * Parts are reduced one at a time on the main thread, each against the latest state.
 */
package app.lanbemex

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The state a map screen's presenter keeps: between attach and detach the parts its requests turn
 * into are folded into the current state on the main thread, and each state is handed to the view.
 */
class ScreenState<S>(initial: S, private val show: (S) -> Unit) {

    private val disposables = CompositeDisposable()

    var state: S = initial
        private set

    /**
     * Folds each of [parts] into the state with [reduce]; what was folded in before stops.
     */
    fun <P> attach(parts: Observable<P>, reduce: (P, S) -> S) {
        // Clearing first drops the previous stream, so two attaches never reduce into the state at
        // once.
        disposables.clear()
        disposables.add(
            parts.observeOn(AndroidSchedulers.mainThread())
                .subscribe { dispatch(reduce(it, state)) }
        )
    }

    fun detach() {
        disposables.clear()
    }

    fun dispatch(next: S) {
        // The state is set before show, so code reading state during show sees the new value.
        state = next
        show(next)
    }
}
