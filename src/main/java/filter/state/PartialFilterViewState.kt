/*
 * Defines the partial states that a filter screen's MVI flow reduces into a FilterViewState. Each
 * subclass takes the previous state and returns a new one, so states can be applied in sequence.
 * Loading and Error build a fresh state. The other subclasses copy the previous state and change
 * only the filter data, the count or the applied flag.
 */
package filter.state

import app.filter.api.Filterable
import app.mvi.viewmodel.MviPartialState
import filter.model.FilterDataViewModel
import filter.model.FilterViewModel
import java.io.Serializable

sealed class PartialFilterViewState : MviPartialState<FilterViewState>(), Serializable {

    class Loading : PartialFilterViewState() {
        /**
         * Builds a new state instead of copying, so any data held in the previous state is not
         * carried over.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState =
            FilterViewState(loading = true, error = null)
    }

    data class Error(private val reason: Throwable) :
        PartialFilterViewState() {
        /**
         * Like Loading, this discards the previous data and keeps only the throwable.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState =
            FilterViewState(loading = false, error = reason)
    }

    class InitialData(private val filterData: FilterDataViewModel) :
        PartialFilterViewState() {
        /**
         * Copies rather than rebuilds, so fields such as applied survive reloading.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState =
            previousState.copy(
                loading = false,
                data = filterData,
                error = null
            )
    }

    class Apply(private val saveFunc: (List<FilterViewModel>) -> Unit) :
        PartialFilterViewState() {
        /**
         * Passes the filters to saveFunc only when both data and filters exist; the second let
         * ignores that result, so applied becomes true either way.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState =
            previousState.data?.filters?.let { saveFunc(it) }.let { previousState.copy(applied = true) }
    }

    // Recounts the matching items using the updated filter values
    data class Count(
        private val filterIndex: Int,
        private val newValue: Any,
        private val filterPredicate: (List<*>) -> (Filterable?) -> Boolean
    ) : PartialFilterViewState() {
        override fun reduce(previousState: FilterViewState): FilterViewState {
            // Replaces only the value at filterIndex and clears valueUpdated there; for example,
            // values [a, b, c] with index 1 become [a, new, c].
            val filters = previousState.data?.filters?.mapIndexed { i, impl ->
                if (i != filterIndex) impl
                else impl.copy(currentValue = newValue, valueUpdated = false)
            }
            // currentCount is the number of countList items that pass the predicate built from
            // every filter's current value.
            return previousState.copy(
                data = previousState.data?.let { dataVM ->
                    dataVM.copy(
                        filters = filters ?: dataVM.filters,
                        currentCount = dataVM.countList.filter(
                            filterPredicate(
                                filters?.map { it.currentValue } as List<*>
                            )
                        ).size
                    )
                }
            )
        }
    }

    data class UpdateValues(private val newValues: List<Any>) :
        PartialFilterViewState() {
        /**
         * newValues is matched to filters by position, so it must hold at least as many entries as
         * there are filters.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState =
            previousState.copy(
                data = previousState.data?.copy(
                    filters = previousState.data.filters.mapIndexed { i, filterVM ->
                        filterVM.copy(
                            currentValue = newValues[i],
                            valueUpdated = true
                        )
                    }
                )
            )
    }

    data class UpdateFilterState(private val index: Int, private val newState: Any) :
        PartialFilterViewState() {
        /**
         * An index outside the filter list leaves every filter unchanged.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState =
            previousState.copy(
                data = previousState.data?.copy(
                    filters = previousState.data.filters.mapIndexed { i, filterVM ->
                        if (i == index) filterVM.copy(state = newState) else filterVM
                    }
                )
            )
    }
}
