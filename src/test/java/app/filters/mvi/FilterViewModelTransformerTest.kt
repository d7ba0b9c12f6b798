/*
 * Passes FilterViewModelTransformer a controller whose three filters are paired by position with
 * one emitted list of values and one of selections, then takes the first list of FilterViewModel
 * it emits. Filter b has a null in the values list and filter c a null in the selected list, so
 * only filter a becomes a model. That model is built from a's title, type, id, value and
 * selection.
 */
package app.filters.mvi

import app.filter.api.Filterable
import app.filter.category.Filter
import app.filter.category.FilterController
import app.filters.model.FilterValue
import filter.model.FilterViewModel
import filter.type.FilterType
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test

class FilterViewModelTransformerTest {

    /**
     * A minimal filter whose title is T followed by its id, so a model shows which filter it came
     * from. Its source never emits and its predicate keeps everything.
     */
    private class Named(override val id: String) : Filter<Any, Any> {
        override val filterType: FilterType = FilterType.FlatCategoryFilterType
        override val title = "T$id"
        override val defaultValue: Any = emptyList<String>()
        override val sourceData: Observable<Any> = Observable.never()
        override fun filterPredicate(filterValue: Any?): (Filterable) -> Boolean = { true }
    }

    private class Controller(values: List<*>, selected: List<*>) : FilterController {
        override val key = "k"
        override val filters: List<Filter<*, *>> = listOf(Named("a"), Named("b"), Named("c"))
        override val enabledFlow: Observable<Boolean> = Observable.never()
        override val selectedFlow: Observable<List<*>> = Observable.just(selected)
        override val resultsFlow: Observable<List<Filterable?>> = Observable.never()
        override val valuesFlow: Observable<List<*>> = Observable.just(values)
        override val predicateFlow: Observable<(Filterable?) -> Boolean> = Observable.never()
        override fun setSelectedItems(selectedItems: List<FilterValue<*>>) = Unit
        override fun createPredicate(selectedItems: List<*>): (Filterable?) -> Boolean = { true }
    }

    @Test
    fun filtersWithoutSourceOrSelectionAreLeftOut() {
        val models = FilterViewModelTransformer()
            .transformFilters(Controller(listOf("sa", null, "sc"), listOf("va", "vb", null)))
            .blockingFirst()
        assertEquals(listOf(FilterViewModel("Ta", FilterType.FlatCategoryFilterType, "a", "sa", "va")), models)
    }
}
