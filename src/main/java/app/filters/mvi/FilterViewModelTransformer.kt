/*
 * Merges a FilterController's value and selection streams into a list of FilterViewModel, one per
 * filter that has both. combineLatest waits until each stream has emitted once, then emits a fresh
 * list whenever either stream emits.
 */
package app.filters.mvi

import app.filter.category.FilterController
import filter.model.FilterViewModel
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

open class FilterViewModelTransformer {

    open fun transformFilters(useCase: FilterController): Observable<List<FilterViewModel>> {
        val filterViewModels: Observable<List<FilterViewModel>> = Observables.combineLatest(
            useCase.valuesFlow,
            useCase.selectedFlow
        ) { values, selected ->
            val pairs = values.zip(selected)
            // Filters whose state or selection is not available yet are skipped
            useCase.filters
                .mapIndexedNotNull { index, filter ->
                    val (state, selection) = pairs[index]
                    // Example: with three filters where only the second has a null selection, the
                    // emitted list holds two models, for the first and third filters.
                    if (state != null && selection != null) {
                        FilterViewModel(
                            filter.title,
                            filter.filterType,
                            filter.id,
                            state,
                            selection
                        )
                    } else {
                        null
                    }
                }
        }
        return filterViewModels
    }

}
