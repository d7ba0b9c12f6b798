package com.pritelor.library.feature.surveys.view.viewholder

import android.os.Looper
import android.widget.CompoundButton
import app.survey.model.Option
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposables

/**
 * Observes changes to [CompoundButton.OnCheckedChangeListener]'s for a given collection
 *
 * Emits the option id and checked state of buttons tagged with a [Option]
 *
 */
class SurveyMultiSelectCheckedChangeObservable(
    private val compoundButtons: List<CompoundButton>
) : Observable<Pair<String, Boolean>>(){

    /** Fails the observer when not subscribed on the main thread */
    private fun <T> checkMainThread(observer: Observer<in T>): Boolean {
        // onSubscribe precedes onError because the Observer contract requires a disposable before
        // any terminal event.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposables.empty())
            val name = "Not called on the main thread. On ${Thread.currentThread().name}"
            observer.onError(IllegalStateException(name))
            return false
        }
        return true
    }

    override fun subscribeActual(observer: Observer<in Pair<String, Boolean>>) {
        if(checkMainThread(observer).not()) return
        val listener = Listener(compoundButtons, observer)
        // Called before the listeners are attached, so no onNext reaches the observer before it
        // holds its disposable.
        observer.onSubscribe(listener)
        // One listener is shared by every button and replaces any listener each button already
        // had.
        compoundButtons.forEach {
            it.setOnCheckedChangeListener(listener)
        }
    }

    /** Checked listener */
    class Listener(
        private val compoundButtons: List<CompoundButton>,
        private val observer: Observer<in Pair<String, Boolean>>
    ) : MainThreadDisposable(), CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if(isDisposed) return
            // Buttons whose tag is not a Option emit nothing.
            if(buttonView.tag is Option) {
                val optionId = (buttonView.tag as Option).id
                observer.onNext(optionId to isChecked)
            }
        }

        /**
         * Clears the listener on every button, so later checks emit nothing.
         */
        override fun onDispose() {
            compoundButtons.forEach {
                it.setOnCheckedChangeListener(null)
            }
        }

    }

}
