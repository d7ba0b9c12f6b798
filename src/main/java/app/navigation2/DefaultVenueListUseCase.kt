/*
 * Fetches venues for a map region by delegating straight to the venue repository, which already
 * returns a VenueListResultDTO.
 */
package app.navigation2

import app.telrolin.domain.MapRegionDTO
import app.venue.repo.VenueRepository
import io.reactivex.Single

class DefaultVenueListUseCase(private val venueRepository: VenueRepository) : VenueListUseCase {
    override fun fetchVenues(mapRegionDTO: MapRegionDTO): Single<VenueListResultDTO> {
        return venueRepository.getVenuesForMapRegion(mapRegionDTO)
    }
}
