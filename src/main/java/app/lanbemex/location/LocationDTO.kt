/*
 * Wraps a platform Location with an optional level and the source that produced it.
 */
package app.lanbemex.location

import android.location.Location
import app.lanbemex.data.location.LocationSourceType

data class LocationDTO(val location: Location, val level: Int?, val source: LocationSourceType) {
    /**
     * Matches when level and the exact latitude and longitude are equal, with two null levels
     * counting as equal; time and source are ignored.
     */
    fun isSameLocation(locationDTO: LocationDTO) =
            level == locationDTO.level &&
                    location.latitude == locationDTO.location.latitude &&
                    location.longitude == locationDTO.location.longitude
}
