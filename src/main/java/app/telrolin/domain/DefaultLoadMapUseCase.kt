/*
 * Loads the map for a region. The region is fetched from the data source, converted by the
 * transformer into the repository's request, and the repository's data-layer result is mapped to a
 * domain TelroLinResultDTO.
 */
package app.telrolin.domain

import app.lanbemex.data.TelroLinRepository
import app.lanbemex.data.TelroLinResult as DataTelroLinResult
import app.lanbemex.data.MapRegionDataSource
import io.reactivex.Single

class DefaultLoadMapUseCase constructor(
        private val mapRegionDataSource: MapRegionDataSource,
        private val telroLinRepository: TelroLinRepository,
        private val transformer: MapProjectTransformer) : MapRegionLoader  {
    override fun loadMapRegionVenues(mapRegionDTO: MapRegionDTO): Single<TelroLinResultDTO> {
        return mapRegionDataSource.getMapRegion(mapRegionDTO)
                .flatMap {
                    // The fetched region it, not the transformed value, goes into Success, and a
                    // data-layer Error keeps its reason.
                    telroLinRepository.getTelroLin(transformer.transform(it))
                            .map { result ->
                                when(result){
                                    is DataTelroLinResult.Success -> TelroLinResultDTO.Success(result.map,it)
                                    is DataTelroLinResult.Error -> TelroLinResultDTO.Error(result.reason)
                                }
                            }
                }
    }
}
