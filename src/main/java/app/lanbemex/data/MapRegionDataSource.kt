/*
 * Looks up the MapRegion for a MapRegionDTO as a single asynchronous result.
 */
package app.lanbemex.data

import app.telrolin.domain.MapRegionDTO
import io.reactivex.Single

interface MapRegionDataSource {
    fun getMapRegion(mapRegion: MapRegionDTO): Single<MapRegion>
}
