/*
 * Builds reactive filter state from a subclass's filter list. Each filter's default value is
 * paired with its id and passed to the repository, and the lists it emits drive the combined
 * predicate and the applied flag. Values are matched to filters by list position, so the order of
 * filters must stay the same between calls.
 */
package app.filter.category

import app.filter.api.Filterable
import app.filters.data.DefaultFilterRepository
import app.filters.data.FilterRepository
import app.filters.model.FilterValue
import io.reactivex.Observable

abstract class AbstractFiltersUseCase(
        override val filterId: String,
        protected open val filterRepo: FilterRepository = DefaultFilterRepository(filterId)
) : FiltersUseCase {

    protected abstract val filterList: List<Filter<*, *>>

    /**
     * Emits the repository's values in filter order, with each default used as fallback, and skips
     * lists equal to the previous one.
     */
    override fun allValues(): Observable<List<*>> {
        val defaultFilters = filters.map { filter ->
            FilterValue(filter.id, filter.defaultValue)
        }
        return filterRepo.getValues(defaultFilters).distinctUntilChanged()
    }

    override fun storeValues(values: List<FilterValue<*>>) {
        filterRepo.storeValues(values)
    }

    // Filters of filterList, keeping only the first one for each id
    override val filters: List<Filter<*, *>>
        get() = filterList.distinctBy { it.id }

    override fun allPredicateObservable(): Observable<(Filterable) -> Boolean> {
        return allValues().map { values -> allPredicates(values) }
    }

    // Combines the predicates of all filters with a logical AND; throws on an empty filter list
    override fun allPredicates(currentValues: List<*>): (Filterable) -> Boolean {
        // currentValues must hold one entry per filter in the same order, or indexing fails. With
        // two filters, the result is true only when both accept.
        return filters
                .mapIndexed { i, filter ->
                    filter.filterPredicate(currentValues[i])
                }
                .reduce { acc, predicate ->
                    { value ->
                        acc(value) && predicate(value)
                    }
                }
    }

    override fun applied(): Observable<Boolean> {
        // True when any value differs from its filter's default, compared position by position as
        // whole lists.
        return allValues().map { valueList ->
            valueList != filters.map { it.defaultValue }
        }
    }

    override fun allSourceData(): Observable<List<*>> {
        // Emits only once every filter's sourceData has emitted at least once, then again on each
        // later change.
        return Observable.combineLatest<Any, List<*>>(
                filters.map { it.sourceData }
        ) {
            it.toList()
        }
    }
}
