/*
 * Filter criteria for FilteredRequest: a nullable on-now flag and optional object IDs.
 */
package app.recommendations.domain

data class Filter @JvmOverloads constructor(val showOnNow: Boolean?, val objectIds: List<String>? = null)
