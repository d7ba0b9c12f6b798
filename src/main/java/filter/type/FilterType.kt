/*
 * Marker interface whose three nested singleton objects name the filter kinds.
 */
package filter.type

interface FilterType {
    object FlatCategoryFilterType : FilterType
    object NestedCategoryFilterType : FilterType
    object TemporalFilterType : FilterType
}
