package app.callback

/**
 * Callback with two parameters.
 */
interface PairListener<in A, in T> {
    /**
     * Callback for event
     */
    fun onEvent(first: A, second: T)
}
