/*
 * Wraps an emitter callback into a Flowable that buffers emissions without a bound.
 */
package app.surveys.util

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

fun <T> deferCreate(source: (FlowableEmitter<T>) -> Unit): Flowable<T> =
    Flowable.defer {
        Flowable.create<T>(source, BackpressureStrategy.BUFFER)
    }
