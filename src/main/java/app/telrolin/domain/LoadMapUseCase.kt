/*
 * Declares a single-shot map load for one map region that returns a result value.
 */
package app.telrolin.domain

import io.reactivex.Single

/**
 * Loads the indoor map of a map region, delivering failure as a result value.
 */
interface LoadMapUseCase {
    fun loadMap(mapRegionDTO: MapRegionDTO): Single<TelroLinResultDTO>
}
