package app.map

import com.selbero.azimov.content.MapDb
import com.selbero.azimov.util.ItemLookup
import io.reactivex.Single

/**
 * Interface for map region data providers
 */
interface MapRegionDataSource {

    /**
     * Returns map region data for given [serial]
     */
    fun getMapRegionForSerial(serial: Long): Single<MapRegion>

    /**
     * Returns map region for given [dataType] and [serial]
     */
    fun getMapRegionForDataObject(dataType: String, serial: Long): Single<MapRegion> =
        Single.create<Long> { emitter ->
            val venueSerial = ItemLookup.lookupDataObject(
                ItemLookup.lookupKey(
                    dataType,
                    serial
                )
            )?.venueSerial
            // A data object with no linked venue fails the chain here, so neither serial
            // resolution nor the region lookup runs.
            if (venueSerial != null) {
                emitter.onSuccess(venueSerial)
            } else {
                // tryOnError is used because the subscriber may already be disposed; the error is
                // then dropped rather than reported as undeliverable.
                emitter.tryOnError(
                    IllegalArgumentException("No venue is linked to $dataType:$serial")
                )
            }
        }
            .map { MapDb.resolveSerial(it) }
            .flatMap { getMapRegionForSerial(it) }
}
