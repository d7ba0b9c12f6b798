/*
 * Describes one filter row: title, type, name, an untyped source and current value, an update flag
 * and optional state.
 */
package filter.model

import filter.type.FilterType

data class FilterViewModel(
    val title: String,
    val type: FilterType,
    val name: String,
    val source: Any,
    val currentValue: Any,
    val valueUpdated: Boolean = false,
    val state: Any? = null
)
