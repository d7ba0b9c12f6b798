/*
 * Either a located fix or an error with its reason; every stream in this package carries these two
 * cases.
 */
package app.lanbemex.location

import app.location.error.LocationError

sealed class LocationResultDTO {
    data class Success(val location: LocationDTO) : LocationResultDTO()
    data class Error(val reason: LocationError): LocationResultDTO()
}
