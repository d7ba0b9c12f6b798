package app.mvi.viewmodel

import io.reactivex.functions.Function

/**
 * Adapts a Kotlin function to an RxJava [Function].
 */
internal class FunctionAdapter<T : Any, R>(private val function: (T) -> R) : Function<T, R> {
    /**
     * Lets Kotlin function references be passed where RxJava expects a Function, such as
     * switchMap.
     */
    override fun apply(t: T): R = function(t)
}
