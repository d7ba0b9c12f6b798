/*
 * Contract for a keyed group of filters. It exposes streams of enabled state, selections, results,
 * values and the current predicate, takes new selections through setSelectedItems, and turns a
 * selection list into a predicate over nullable items.
 */
package app.filter.category

import app.filter.api.Filterable
import app.filters.model.FilterValue
import io.reactivex.Observable

interface FilterController {
    val key : String
    val filters: List<Filter<*, *>>
    val enabledFlow : Observable<Boolean>
    val selectedFlow : Observable<List<*>>
    val resultsFlow : Observable<List<Filterable?>>
    val valuesFlow : Observable<List<*>>
    val predicateFlow : Observable<(Filterable?) -> Boolean>

    fun setSelectedItems(selectedItems: List<FilterValue<*>>)
    fun createPredicate(selectedItems: List<*>) : (Filterable?) -> Boolean
}
