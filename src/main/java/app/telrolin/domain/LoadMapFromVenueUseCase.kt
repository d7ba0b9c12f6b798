/*
 * Declares a single-shot load of a venue's map, keyed by the venue serial, that returns a venue
 * result.
 */
package app.telrolin.domain

import io.reactivex.Single

/**
 * Loads the map that shows a venue: the venue by its serial, then the map of its map region.
 */
interface LoadMapFromVenueUseCase {
    fun loadMapFromVenue(venueSerialDTO: VenueSerialDTO): Single<TelroLinVenueResultDTO>
}
