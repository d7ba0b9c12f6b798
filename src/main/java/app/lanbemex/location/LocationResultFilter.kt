/*
 * Keeps successes and the two not-found errors in the continuous stream and drops errors that mean
 * a source is disabled or unusable. A disabled source therefore never overrides a fix from the
 * other one.
 */
package app.lanbemex.location

import app.lanbemex.location.LocationResultDTO.Error
import app.lanbemex.location.LocationResultDTO.Success
import app.location.error.LocationErrorType.BEACON_LOCATION_NOT_FOUND
import app.location.error.LocationErrorType.GPS_LOCATION_NOT_FOUND
import io.reactivex.functions.Predicate

internal object LocationResultFilter : Predicate<LocationResultDTO> {
    override fun test(result: LocationResultDTO): Boolean {
        return when (result) {
            is Success ->  true
            is Error -> {
                // For example, BLUETOOTH_DISABLED returns false, while GPS_LOCATION_NOT_FOUND
                // returns true.
                when (result.reason.type) {
                    GPS_LOCATION_NOT_FOUND -> true
                    BEACON_LOCATION_NOT_FOUND -> true
                    else -> false
                }
            }
        }
    }
}
