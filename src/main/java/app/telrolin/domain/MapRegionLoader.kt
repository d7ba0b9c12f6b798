package app.telrolin.domain

import io.reactivex.Single

/**
 * Map region loader.
 */
interface MapRegionLoader {

    /**
     * Load all venues for the given map region.
     *
     * @param[mapRegion] The map region DTO to load venues for.
     * @return [Single] A single that wraps the resulting domain venue list.
     */
    fun loadMapRegionVenues(mapRegion: MapRegionDTO): Single<TelroLinResultDTO>
}
