/*
 * Renders each state that the view model emits, but only while the fragment is started. The
 * subscription is made in onStart on the io scheduler, with states delivered on the main thread,
 * and is cleared in onStop.
 */
package app.contactme.view

import app.mvi.intent.MviIntent
import app.mvi.viewmodel.MviPartialState
import app.mvi.viewmodel.MviState
import app.mvi.viewmodel.MviViewModel
import com.selbero.azimov.fragments.AzimovFragmentImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

abstract class MviFragment<VM, I : MviIntent, S : MviState, PS : MviPartialState<S>>
    : AzimovFragmentImpl() {

    protected open var disposables = CompositeDisposable()

    abstract val viewModel: MviViewModel<I, S, PS>

    override fun onStart() {
        super.onStart()
        disposables += viewModel.state.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { render(it) }
    }

    override fun onStop() {
        // clear disposes the subscription but leaves the container usable for the next onStart,
        // which dispose would not.
        disposables.clear()
        super.onStop()
    }

    abstract fun render(viewState: S)

}
