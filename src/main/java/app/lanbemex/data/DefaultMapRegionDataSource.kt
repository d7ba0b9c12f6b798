/*
 * Loads one map region by id from MapDb inside a Single. The first cursor row supplies the tiles
 * URL and a comma-separated list of centre ids, which are emitted together as a MapRegion. When
 * there is no tiles URL, an IllegalArgumentException goes to forwardErrorToStateSubject instead.
 * The use block closes the cursor on both paths.
 */
package app.lanbemex.data

import app.telrolin.domain.MapRegionDTO
import app.lanbemex.forwardErrorToStateSubject
import com.selbero.azimov.content.MapDb
import com.selbero.azimov.util.Logger
import io.reactivex.Single
import io.reactivex.exceptions.UndeliverableException

class DefaultMapRegionDataSource : MapRegionDataSource {
    override fun getMapRegion(mapRegion: MapRegionDTO): Single<MapRegion> =
        Single.create<MapRegion> { source ->
            MapDb.queryMapRegion(mapRegion.id).use { c ->
                var tilesUrl: String? = null

                // collect any "deep map centre id"
                val centreIds = arrayListOf<String>()
                // Only the first row is read. An empty cursor leaves tilesUrl null and so takes
                // the error path.
                if (c.moveToNext()) {
                    var index = c.getColumnIndex("deep_map_centre_id")
                    if (index > 0) {
                        // Splitting "a,b" gives [a, b]. A null column becomes "", which splits
                        // into one empty entry.
                        centreIds.addAll(
                            (if (!c.isNull(index)) c.getString(index) else "")
                                .split(",")
                        )
                    }
                    index = c.getColumnIndex("tiles_url")
                    tilesUrl = if (index > 0) c.getString(index) else null
                }

                if (tilesUrl != null) {
                    // An UndeliverableException during delivery is logged, not rethrown.
                    try {
                        source.onSuccess(MapRegion(mapRegion.id, tilesUrl, centreIds))
                    } catch (e: UndeliverableException) {
                        Logger.log("DefaultMapRegionDataSource", "Exception thrown after source disposed: ${e.message}")
                    }
                } else {
                    source.forwardErrorToStateSubject(
                        IllegalArgumentException("No MapRegion found with given arguments")
                    )
                }
            }
        }

    companion object
}
