package app.venue.repo

import app.telrolin.domain.MapRegionDTO
import app.telrolin.domain.VenueDTO
import app.telrolin.domain.VenueSerialDTO
import app.navigation2.VenueListResultDTO
import io.reactivex.Single

/**
 * Lookup failures come back as a VenueResult.Error value instead of an error signal, so callers
 * branch on the result type.
 */
interface VenueRepository {

    /**
     * Gets a [Venue] that is identified by the given [VenueDTO]
     */
    fun getVenueWithOriginalSerial(venueDTO: VenueDTO): Single<VenueResult>

    /**
     * Gets a [Venue] that is identified by the given [VenueSerialDTO]
     */
    fun getVenueWithSerial(venueDTO: VenueSerialDTO): Single<VenueResult>

    /**
     * Get the venues for the [MapRegionDTO]
     */
    fun getVenuesForMapRegion(mapRegionDTO: MapRegionDTO): Single<VenueListResultDTO>

}
