/*
 * Result of a filtered fetch: recommendation DTOs plus two non-null on-now flags.
 */
package app.recommendations.domain

data class FilteredResponse(val recommendations : List<RecommendationDTO>, val showOnNow : Boolean, val hasOnNow : Boolean)
