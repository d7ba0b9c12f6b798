/*
 * Contract for one stored filter group: value lists are indexed like filters, storeValues persists
 * a new list, and the predicates combine into one test over any Filterable.
 */
package app.filter.category

import app.filter.api.Filterable
import app.filters.model.FilterValue
import io.reactivex.Observable

/**
 * A set of filters stored under one id: their stored values (in the order of [filters]), the
 * combined predicate those values give, whether any differs from its default, and the data each
 * filter offers to choose from.
 */
interface FiltersUseCase {

    val filterId: String

    val filters: List<Filter<*, *>>

    fun allValues(): Observable<List<*>>

    fun storeValues(values: List<FilterValue<*>>)

    fun allPredicateObservable(): Observable<(Filterable) -> Boolean>

    /**
     * Builds the test from the given list instead of the stored values.
     */
    fun allPredicates(currentValues: List<*>): (Filterable) -> Boolean

    fun applied(): Observable<Boolean>

    fun allSourceData(): Observable<List<*>>
}
