/*
 * Holds the filter rows, a maximum and current count, and nullable Filterable items.
 */
package filter.model

import app.filter.api.Filterable

data class FilterDataViewModel(
    val filters: List<FilterViewModel>,
    val maxCount: Int,
    val currentCount: Int,
    val countList: List<Filterable?>
)
