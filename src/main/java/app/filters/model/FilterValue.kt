/*
 * Pairs a filter's name with a value, its default or its stored one.
 */
package app.filters.model

data class FilterValue<out T>(val filterName: String, val value: T)
