package app.filter.api

/**
 * Anything a filter predicate can be applied to.
 */
interface Filterable
