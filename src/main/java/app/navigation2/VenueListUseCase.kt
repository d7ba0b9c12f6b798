/*
 * Contract for loading the venues that belong to one map region.
 */
package app.navigation2

import app.telrolin.domain.MapRegionDTO
import io.reactivex.Single

interface VenueListUseCase {
    fun fetchVenues(mapRegionDTO: MapRegionDTO): Single<VenueListResultDTO>
}
