package app.venue.repo

import com.selbero.azimov.content.Venue

/**
 * The result of a query against a venue.
 */
sealed class VenueResult {

    /**
     * Holds the venue.
     */
    data class Success(val venue: Venue) : VenueResult()

    /**
     * The query resulted in an error.
     */
    data class Error(val reason: Throwable) : VenueResult()

}
