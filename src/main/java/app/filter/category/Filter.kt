/*
 * Contract for one filter: its type, title, default value, observable source data, and a predicate
 * built from a selected value.
 */
package app.filter.category

import app.filter.api.Filterable
import filter.type.FilterType
import io.reactivex.Observable

interface Filter<D, S> {

    val id : String
    val filterType : FilterType
    val title: String
    val defaultValue: S
    val sourceData : Observable<D>
    fun filterPredicate(filterValue: Any?) : (Filterable) -> Boolean
}
