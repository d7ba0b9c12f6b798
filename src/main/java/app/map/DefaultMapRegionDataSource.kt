/*
 * Reads a single map_region row by serial and delivers it as an RxJava Single of MapRegion. The
 * mutable projection list is the shared state. queryCursor may append optional columns to it and
 * turns it into the SELECT list. getMapRegionForSerial then finds each value's cursor position
 * with indexOf on the same list. Both steps run while holding the projection lock, so the column
 * order used to build the query is the order used to read it.
 */
package app.map

import android.database.Cursor
import android.database.SQLException
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.util.AllowedCursorHelper
import com.selbero.azimov.util.Query
import io.reactivex.Single

/**
 * Default [MapRegionDataSource] implementation
 */
class DefaultMapRegionDataSource : MapRegionDataSource {

    /**
     * Each entry's position equals its cursor column index, because the SELECT joins the list in
     * order; serial is aliased as _id. The list only grows, by at most three optional columns.
     */
    val projection = mutableListOf(
        "map_region.serial _id",
        "map_region.name",
        "map_region.tiles_url",
        "map_region.gps_lat",
        "map_region.gps_long",
        "map_region.zoom_level",
        "map_region.show_main_map",
        "map_region.min_zoom",
        "map_region.max_zoom",
        "map_region.sort_order",
        "map_region.subtitle",
        "map_region.ocean_map"
    )

    /**
     * Emits the region on success, or IllegalArgumentException when no visible row matches, the
     * database is null or the query throws.
     */
    override fun getMapRegionForSerial(serial: Long): Single<MapRegion> =
        Single.create { emitter ->
            val mapRegion = synchronized(projection) { queryCursor(serial)?.use { cursor ->
                if (cursor.moveToNext()) {
                    // Deep map columns are only present when they exist in the table
                    val isTelroLinIndex = projection.indexOf("map_region.is_deep_map")
                    // An index of -1 means queryCursor did not append the column, so the flag
                    // defaults to false.
                    val isTelroLin = if (isTelroLinIndex >= 0) {
                        AllowedCursorHelper.getInt(cursor, isTelroLinIndex) == 1
                    } else {
                        false
                    }
                    val centreIdIndex = projection.indexOf("map_region.deep_map_centre_id")
                    val centreId = if (centreIdIndex >= 0) {
                        AllowedCursorHelper.getString(cursor, centreIdIndex, null)
                    } else {
                        null
                    }
                    // Optional columns sit after the twelve base ones in the order they were first
                    // found. If all three exist, is_deep_map is 12, deep_map_centre_id 13 and
                    // meridian_map_id 14; if only meridian_map_id exists, it is 12.
                    val meridianMapIdIndex = projection.indexOf("map_region.meridian_map_id")
                    val meridianMapId = if (meridianMapIdIndex >= 0) {
                        AllowedCursorHelper.getString(cursor, meridianMapIdIndex, null)
                    } else {
                        null
                    }
                    MapRegion(
                        serial = serial,
                        name = AllowedCursorHelper.getString(
                            cursor,
                            projection.indexOf("map_region.name"),
                            null
                        ),
                        tilesUrl = AllowedCursorHelper.getString(
                            cursor,
                            projection.indexOf("map_region.tiles_url"),
                            null
                        ),
                        gpsLat = AllowedCursorHelper.getDouble(cursor, projection.indexOf("map_region.gps_lat")),
                        gpsLong = AllowedCursorHelper.getDouble(cursor, projection.indexOf("map_region.gps_long")),
                        zoomLevel = AllowedCursorHelper.getInt(
                            cursor,
                            projection.indexOf("map_region.zoom_level")
                        ),
                        showMainMap = AllowedCursorHelper.getInt(
                            cursor,
                            projection.indexOf("map_region.show_main_map")
                        ) == 1,
                        minZoom = AllowedCursorHelper.getInt(cursor, projection.indexOf("map_region.min_zoom")),
                        maxZoom = AllowedCursorHelper.getInt(cursor, projection.indexOf("map_region.max_zoom")),
                        sortOrder = AllowedCursorHelper.getInt(
                            cursor,
                            projection.indexOf("map_region.sort_order")
                        ),
                        subtitle = AllowedCursorHelper.getString(
                            cursor,
                            projection.indexOf("map_region.subtitle"),
                            null
                        ),
                        oceanMap = AllowedCursorHelper.getInt(cursor, projection.indexOf("map_region.ocean_map")) == 1,
                        isTelroLin = isTelroLin,
                        centreId = centreId,
                        meridianMapId = meridianMapId
                    )
                } else {
                    // No row, meaning no show_main_map=1 region with this serial, yields null and
                    // so the error below.
                    null
                }
            } }
            if (mapRegion != null) {
                emitter.onSuccess(mapRegion)
            } else if (!emitter.isDisposed) {
                emitter.onError(IllegalArgumentException("No map region exists for given serial"))
            }
        }

    /**
     * Query cursor for given [serial]
     */
    private fun queryCursor(serial: Long): Cursor? {
        // Check deep map columns exist
        if (!projection.contains("map_region.is_deep_map") &&
            AllowedCursorHelper.hasColumn(DatabaseManager.getDatabase(), "map_region", "is_deep_map")) {
            // Each optional column is appended only when it is not already in the projection, so
            // repeated lookups add it at most once.
            projection.add("map_region.is_deep_map")
        }
        // When the table lacks a column, contains stays false, so hasColumn asks the database
        // again on every lookup.
        if (!projection.contains("map_region.deep_map_centre_id") && AllowedCursorHelper.hasColumn(
                DatabaseManager.getDatabase(),
                "map_region",
                "deep_map_centre_id"
            )
        ) {
            projection.add("map_region.deep_map_centre_id")
        }
        if (!projection.contains("map_region.meridian_map_id") && AllowedCursorHelper.hasColumn(
                DatabaseManager.getDatabase(),
                "map_region",
                "meridian_map_id"
            )
        ) {
            projection.add("map_region.meridian_map_id")
        }
        val query = Query()
        // Only rows with show_main_map=1 match; the serial is a Long, so it is written into the
        // SQL as a plain number.
        query.setSql(
            "SELECT ${projection.joinToString(", ")} " +
                    "FROM map_region " +
                    "WHERE map_region.show_main_map=1 " +
                    "AND serial=$serial"
        )
        // A thrown SQLException becomes a null cursor, which the caller treats the same as an
        // empty result.
        return try {
            DatabaseManager.getDatabase()?.rawQuery(query)
        } catch (e: SQLException) {
            null
        }
    }
}
