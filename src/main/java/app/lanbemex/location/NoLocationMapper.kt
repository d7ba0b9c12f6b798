/*
 * Collapses every error into NO_LOCATION after the merge step, so subscribers cannot tell which
 * source failed.
 */
package app.lanbemex.location

import app.lanbemex.location.LocationResultDTO.Error
import app.location.error.LocationError
import app.location.error.LocationErrorType.NO_LOCATION
import io.reactivex.functions.Function

internal object NoLocationMapper : Function<LocationResultDTO, LocationResultDTO> {
    override fun apply(it: LocationResultDTO): LocationResultDTO {
        // Successes pass through as the same instance.
        return if (it is Error) Error(LocationError(NO_LOCATION)) else it
    }
}
