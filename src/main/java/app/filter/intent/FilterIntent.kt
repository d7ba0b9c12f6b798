/*
 * Defines the closed set of filter-screen intents: three singleton objects carrying no data, and
 * three data classes carrying a filter id, an index with a value, or an index with a new state.
 */
package app.filter.intent

import app.mvi.intent.MviIntent

sealed class FilterIntent: MviIntent {
    // Intents without data are equal when they are of the same type
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return javaClass == other?.javaClass
    }

    override fun hashCode(): Int = javaClass.hashCode()

    object Loading: FilterIntent()
    data class Initialize(val filterId: String?): FilterIntent()
    data class Update(val index: Int, val filterValue: Any): FilterIntent()
    data class UpdateState(val index: Int, val newState: Any): FilterIntent()
    object Apply: FilterIntent()
    object Reset: FilterIntent()
}
