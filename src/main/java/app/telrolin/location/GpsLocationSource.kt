/*
 * Wraps fused location provider updates in a Flowable that emits one result per callback: a
 * GPS-tagged success carrying the last location, or a not-found error when the result has none.
 * The request is built and registered lazily on subscription, on the main thread, and emissions
 * are buffered under backpressure.
 */
package app.telrolin.location

import android.annotation.SuppressLint
import app.lanbemex.TelroLinInfo
import app.lanbemex.location.LocationDto
import app.lanbemex.location.LocationResultDTO
import app.location.error.LocationError
import app.location.error.LocationErrorType
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.selbero.azimov.Controller
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

@SuppressLint("MissingPermission")
class GpsLocationSource(val config: TelroLinInfo) : LocationSource {

    override val locationStream: Flowable<LocationResultDTO> by lazy {
        Flowable.create<LocationResultDTO>({ emitter ->
            val locationRequest = LocationRequest.create().apply {
                setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                // The configured interval is in seconds, so it is scaled to milliseconds; for
                // example, 5 becomes 5000.
                setInterval(config.getLocationUpdateInterval() * 1000)
                setFastestInterval(1000L)
            }

            val fusedLocationProvider = LocationServices.getFusedLocationProviderClient(Controller.getContext())
            fusedLocationProvider?.requestLocationUpdates(locationRequest, object : LocationCallback() {
                // Availability changes are ignored; only location results produce emissions.
                override fun onLocationAvailability(locationAvailability: LocationAvailability) {}

                override fun onLocationResult(locationResult: LocationResult?) {
                    // Unregistering happens here, when a callback arrives after the subscriber has
                    // cancelled.
                    if (emitter.isCancelled) {
                        fusedLocationProvider.removeLocationUpdates(this)
                    } else {
                        locationResult?.lastLocation?.let {
                            emitter.onNext(LocationResultDTO.Success(LocationDto(it, null, LocationSourceType.GPS)))
                        } ?: let {
                            emitter.onNext(LocationResultDTO.Error(LocationError(LocationErrorType.GPS_LOCATION_NOT_FOUND)))
                        }
                    }
                }

            }, null) ?: {
                // If the provider client is null, a single error is emitted and the stream
                // completes.
                emitter.onNext(LocationResultDTO.Error(LocationError(LocationErrorType.GPS_LOCATION_NOT_FOUND)))
                emitter.onComplete()
            }()
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread())
    }

}
