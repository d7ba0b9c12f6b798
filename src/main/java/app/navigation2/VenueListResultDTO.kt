/*
 * Venue fetch outcome: feature highlights on success, otherwise the failure cause.
 */
package app.navigation2

import app.venue.repo.FeatureHighlight

sealed class VenueListResultDTO {
    data class Success(val venueList: List<FeatureHighlight>) : VenueListResultDTO()
    data class Error(val reason: Throwable) : VenueListResultDTO()
}
