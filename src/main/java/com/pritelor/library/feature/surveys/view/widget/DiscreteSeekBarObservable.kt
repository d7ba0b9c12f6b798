/*
 * Turns a DiscreteSeekBar's progress changes into an RxJava stream of Int values. Subscribing on
 * the main thread creates a Listener that serves both as the disposable given to the observer and
 * as the bar's progress listener. Disposing it clears the bar's listener. Only changes flagged as
 * coming from the user are emitted.
 */
package com.pritelor.library.feature.surveys.view.widget

import android.os.Looper
import com.pritelor.library.feature.surveys.view.widget.DiscreteSeekBar.OnProgressChangeListener
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class DiscreteSeekBarObservable(private val seekBar: DiscreteSeekBar) : Observable<Int>() {

    /**
     * Reports a subscription made off the main thread as an onError to that observer and returns
     * false, so subscribeActual stops before touching the view.
     */
    private fun checkMainThread(observer: Observer<*>): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onError(
                IllegalStateException(
                    "Not called on the main thread. On ${Thread.currentThread().name}"
                )
            )
            return false
        }
        return true
    }

    override fun subscribeActual(observer: Observer<in Int>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = Listener(seekBar, observer)
        // The observer gets its disposable before the listener is installed, so it can dispose
        // before any onNext arrives.
        observer.onSubscribe(listener)
        seekBar.setOnProgressChangeListener(listener)
    }

    private class Listener constructor(
            private val seekBar: DiscreteSeekBar,
            private val observer: Observer<in Int>) :
            MainThreadDisposable(), OnProgressChangeListener {

        override fun onDispose() {
            seekBar.setOnProgressChangeListener(null)
        }

        override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {}

        override fun onProgressChanged(seekBar: DiscreteSeekBar,
                                       progress: Int,
                                       fromUser: Boolean) {
            // Drops programmatic progress changes and anything arriving after disposal.
            if (!isDisposed && fromUser) {
                observer.onNext(progress)
            }
        }

        override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {}
    }
}
