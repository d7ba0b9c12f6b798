/*
 * Resolves a venue serial to its map. The repository returns a venue, the injected function turns
 * its id into a map region id, and the MapRegionLoader loads that region. Error results from
 * either step become TelroLinVenueResultDTO.Error, while failures emitted by a Single pass through
 * unchanged.
 */
package app.telrolin.domain

import app.venue.repo.VenueRepository
import app.venue.repo.VenueResult
import io.reactivex.Single

class DefaultLoadMapFromVenueUseCase (
        private val venueRepository: VenueRepository,
        private val mapRegionIdFromVenueId: (venueId :Long) -> Single<Long>,
        private val loadTelroLinUseCase: MapRegionLoader
): VenueBySerialLoader {
    /**
     * A repository Error returns at once and skips the region lookup. On Success the venue stays
     * in scope so it can be joined with the map and region.
     */
    override fun loadVenueBySerial(venueSerialDTO: VenueSerialDTO): Single<TelroLinVenueResultDTO> = venueRepository
            .getVenueWithSerial(venueSerialDTO)
            .flatMap { result ->
                when(result){
                    is VenueResult.Error ->  Single.just(TelroLinVenueResultDTO.Error(result.reason))
                    is VenueResult.Success -> mapRegionIdFromVenueId(result.venue.id) // venue id -> map region id
                            .flatMap { id -> loadTelroLinUseCase.loadMapRegionVenues(MapRegionDTO(id)) }
                            .map { telroLinResult ->
                                when(telroLinResult){
                                    is TelroLinResultDTO.Success -> TelroLinVenueResultDTO.Success(telroLinResult.map,result.venue, telroLinResult.mapRegion)
                                    is TelroLinResultDTO.Error -> TelroLinVenueResultDTO.Error(telroLinResult.reason)
                                }
                            }
                }
            }
}
