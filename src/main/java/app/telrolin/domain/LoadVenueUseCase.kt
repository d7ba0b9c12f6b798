package app.telrolin.domain

import app.navigation2.VenueListResultDTO
import io.reactivex.Single

/**
 * Venues data operations.
 */
interface LoadVenueUseCase {

    /**
     * Load all favourited venues for the given region.
     *
     * @param[mapRegionDTO] The map region to load venues for
     * @return [Single] A single that wraps the resulting domain venue list.
     */
    fun loadFavoritedVenuesForMapRegion(mapRegionDTO: MapRegionDTO): Single<VenueListResultDTO>

    /**
     * Load the venue with the given DTO.
     *
     * @param[venueDTO] The venue DTO for the venue to load.
     * @return [Single] A single that wraps the resulting venue operation.
     */
    fun loadVenue(venueDTO: VenueDTO): Single<VenueResultDTO>
}
