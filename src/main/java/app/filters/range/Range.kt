package app.filters.range

/**
 * Marker interface for ranges of filter values.
 */
interface Range
