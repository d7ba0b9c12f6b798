/*
 * Wraps a Kotlin lambda as an RxJava Consumer that passes each item to it.
 */
package app.filters.mvi

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any) -> Unit) : Consumer<Any> {

    override fun accept(t: Any) = function(t)
}
