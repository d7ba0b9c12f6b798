/*
 * Tests DefaultLoadMapUseCase with two fakes: a region source that knows only region 4, and a
 * TelroLin repository that records each MapProject asked for and returns a set result. Loading a
 * region looks it up, MapProjectTransformer turns the region's URL into the MapProject sent to the
 * repository, and the repository's result becomes a TelroLinResultDTO.
 */
package app.telrolin.domain

import app.lanbemex.data.MapRegion
import app.lanbemex.data.MapRegionDataSource
import app.lanbemex.data.TelroLinRepository
import app.lanbemex.data.TelroLinResult
import com.prisaza.dm.android.utils.TelroLin
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultLoadMapUseCaseTest {

    /**
     * The URL carries only customer and project names, so the transformer's defaults for creation
     * date and live flag apply.
     */
    private val region = MapRegion(4, "https://maps.test/v2?customer_name=acme&project_name=hall", listOf("c1"))

    /**
     * Each call builds a new use case. asked is the caller's list, so a test can see which
     * projects were requested.
     */
    private fun useCase(result: TelroLinResult, asked: MutableList<MapProject>) = DefaultLoadMapUseCase(
        object : MapRegionDataSource {
            // Only region 4 is found. Any other id gives a failing Single.
            override fun getMapRegion(mapRegion: MapRegionDTO) =
                if (mapRegion.id == region.id) Single.just(region) else Single.error(IllegalArgumentException())
        },
        object : TelroLinRepository {
            override fun getTelroLin(mapProject: MapProject): Single<TelroLinResult> {
                asked.add(mapProject)
                return Single.just(result)
            }
        },
        MapProjectTransformer())

    @Test
    fun loadedMapComesWithItsRegion() {
        // The cast picks the Context-taking constructor. The map is only passed through and
        // compared.
        val map = TelroLin(null as android.content.Context?)
        val asked = mutableListOf<MapProject>()

        val result = useCase(TelroLinResult.Success(map), asked).loadMapRegionVenues(MapRegionDTO(4)).blockingGet()

        assertEquals(TelroLinResultDTO.Success(map, region), result)
        // There was one request, with the query stripped from the base URL, no creation date and
        // live set to true.
        assertEquals(listOf(MapProject("https://maps.test/v2", "acme", "hall", null, true)), asked)
    }

    @Test
    fun mapFailureBecomesAnErrorValue() {
        val failure = IllegalStateException("no map")

        // The repository's Error becomes an Error value from the use case, so blockingGet returns
        // it rather than throwing.
        val result = useCase(TelroLinResult.Error(failure), mutableListOf()).loadMapRegionVenues(MapRegionDTO(4)).blockingGet()

        assertEquals(TelroLinResultDTO.Error(failure), result)
    }
}
