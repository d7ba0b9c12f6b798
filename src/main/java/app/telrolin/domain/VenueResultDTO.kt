package app.telrolin.domain

import com.selbero.azimov.content.Venue

/**
 * Success/Error result for venue data operations.
 */
sealed class VenueResultDTO {

    /**
     * Success data operation.
     *
     * @property[venue] The resulting venue.
     */
    data class Success(val venue: Venue) : VenueResultDTO()

    /**
     * Error data operation.
     *
     * @property[reason] The throwable reason.
     */
    data class Error(val reason: Throwable) : VenueResultDTO()
}
