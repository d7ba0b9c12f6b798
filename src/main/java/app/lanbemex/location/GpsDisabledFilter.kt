/*
 * Passes every result except a GPS_DATA_SOURCE_DISABLED error, so the one-shot lookup skips a
 * disabled GPS source and falls back to its default.
 */
package app.lanbemex.location

import app.lanbemex.location.LocationResultDTO.Error
import app.location.error.LocationErrorType.GPS_DATA_SOURCE_DISABLED
import io.reactivex.functions.Predicate

internal object GpsDisabledFilter : Predicate<LocationResultDTO> {
    override fun test(it: LocationResultDTO): Boolean {
        return it !is Error
                || it.reason.type != GPS_DATA_SOURCE_DISABLED
    }
}
