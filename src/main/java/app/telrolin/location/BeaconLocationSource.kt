/*
 * Polls stored beacon samples on a fixed interval and turns each poll into a location result. A
 * missing beacon becomes a not-found error value, so the stream keeps emitting rather than
 * failing.
 */
package app.telrolin.location

import android.location.Location
import app.lanbemex.TelroLinInfo
import app.lanbemex.location.LocationDto
import app.lanbemex.location.LocationResultDTO
import app.location.error.LocationError
import app.location.error.LocationErrorType
import com.selbero.azimov.content.beacon.BeaconSample
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.Date
import java.util.concurrent.TimeUnit

class BeaconLocationSource(val config: TelroLinInfo) : LocationSource {

    override val locationStream: Flowable<LocationResultDTO> by lazy {
        // startWith(0L) adds an immediate first tick before the interval ticks, and
        // concatMapSingle runs the polls one at a time, in order.
        Flowable.interval(config.getLocationUpdateInterval(), TimeUnit.SECONDS)
                .startWith(0L)
                .concatMapSingle { _ ->
                    val beaconExpiryTime = config.getExpiryTime()
                    Single.create<LocationResultDTO> { source ->
                        val now = Date().time
                        // The search window starts the expiry time in seconds before now; for
                        // example, an expiry of 30 gives a start 30000 ms ago.
                        val beacon = BeaconSample.find(now - (1000L * beaconExpiryTime), beaconExpiryTime.toInt())

                        val result = beacon?.let {
                            val location = Location("")
                            location.longitude = beacon.longitude
                            location.latitude = beacon.latitude
                            location.time = beacon.time
                            LocationResultDTO.Success(LocationDto(location, beacon.getLevel(), LocationSourceType.BEACON))
                        } ?: LocationResultDTO.Error(LocationError(LocationErrorType.BEACON_LOCATION_NOT_FOUND))

                        source.onSuccess(result)
                    }
                }
    }

}
