/*
 * Tests the reducers of PartialFilterViewState against a FilterViewState that holds two filters
 * over three items. Count sets one filter's value and recounts the items through a predicate built
 * from all current values. UpdateValues replaces the values and marks every filter updated. Apply
 * hands the filters to a save callback, and Loading replaces the state with a bare loading one.
 */
package filter.state

import app.filter.api.Filterable
import filter.model.FilterDataViewModel
import filter.model.FilterViewModel
import filter.type.FilterType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PartialFilterViewStateTest {

    /**
     * Each item carries only an hour, which is tested against the time filter's range.
     */
    private data class Item(val hour: Int) : Filterable

    private val items = listOf(Item(9), Item(11), Item(14))

    /**
     * Both counts start at 3, the number of items.
     */
    private val data = FilterDataViewModel(
        listOf(FilterViewModel("Time", FilterType.TemporalFilterType, "time", Unit, 0..24),
            FilterViewModel("Track", FilterType.FlatCategoryFilterType, "track", Unit, emptyList<String>())),
        maxCount = 3, currentCount = 3, countList = items
    )

    // the predicate built from every filter's current value
    private val predicate: (List<*>) -> (Filterable?) -> Boolean = { values ->
        val hours = values[0] as IntRange
        ({ item -> (item as Item).hour in hours })
    }

    @Test
    fun countUsesNewValueOfOneFilterAndClearsItsUpdatedFlag() {
        val state = FilterViewState(data = data)
        // Count(0, 10..15, ...) sets filter 0 to 10..15, and the predicate reads only that first
        // value; of the hours 9, 11 and 14, only 11 and 14 fall inside, which gives 2.
        val counted = PartialFilterViewState.Count(0, 10..15, predicate).reduce(state)
        assertEquals(2, counted.data!!.currentCount)
        assertEquals(10..15, counted.data!!.filters[0].currentValue)
        // Counting clears the updated flag on the filter it changed.
        assertFalse(counted.data!!.filters[0].valueUpdated)

        // UpdateValues takes one value for each filter, in filter order.
        val reset = PartialFilterViewState.UpdateValues(listOf(0..24, emptyList<String>())).reduce(counted)
        assertTrue(reset.data!!.filters.all { it.valueUpdated })
        assertEquals(0..24, reset.data!!.filters[0].currentValue)
    }

    @Test
    fun applySavesFiltersAndLoadingDropsData() {
        var saved: List<FilterViewModel>? = null
        val applied = PartialFilterViewState.Apply { saved = it }.reduce(FilterViewState(data = data))
        assertTrue(applied.applied)
        assertEquals(data.filters, saved)
        // Loading drops the data and the applied flag, leaving only loading = true.
        assertEquals(FilterViewState(loading = true), PartialFilterViewState.Loading().reduce(applied))
        // Apply marks the state as applied even when there is no data.
        assertTrue(PartialFilterViewState.Apply { saved = null }.reduce(FilterViewState()).applied)
    }
}
