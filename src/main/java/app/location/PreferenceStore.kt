/*
 * Wraps the platform LocationManager in an Observable that emits one Location and completes, or
 * fails when neither provider is on. It first picks the enabled GPS and network providers. It then
 * emits the newest cached fix among them. Only when none has one does it register a listener on
 * all of them, which delivers the first live fix and unregisters itself.
 */
package app.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.widget.Toast
import app.location.error.LocationError
import app.location.error.LocationErrorType
import io.reactivex.Observable

/**
 * Location from the platform's GPS and network providers: the newest known fix at once, else the
 * next fix. The caller holds the location permission.
 */
class PreferenceStore(context: Context) : PreferenceStoreApi {

    private val locationManager = context.applicationContext
        .getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @SuppressLint("MissingPermission")
    override fun requestLocation(activity: Activity, message: String): Observable<Location> =
        Observable.create { emitter ->
            val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .filter { locationManager.isProviderEnabled(it) }
            // With both providers off, the caller's message is toasted on the activity and the
            // stream fails with LOCATION_SERVICES_DISABLED before emitting anything.
            if (providers.isEmpty()) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                emitter.onError(LocationError(LocationErrorType.LOCATION_SERVICES_DISABLED))
                return@create
            }

            // Providers without a cached fix drop out, and the rest are compared by fix time. For
            // example, a GPS fix at time 1000 and a network fix at 2000 give the network fix.
            val known = providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (known != null) {
                emitter.onNext(known)
                emitter.onComplete()
                return@create
            }

            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // removeUpdates detaches the listener from every provider, so a later fix from
                    // the other provider is not emitted after completion.
                    locationManager.removeUpdates(this)
                    emitter.onNext(location)
                    emitter.onComplete()
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }
            // Set before registering, so disposing at any point removes the listener.
            emitter.setCancellable { locationManager.removeUpdates(listener) }
            // Minimum time 0 and distance 0 accept the very first update. Callbacks arrive on the
            // main looper.
            providers.forEach { locationManager.requestLocationUpdates(it, 0L, 0f, listener, Looper.getMainLooper()) }
        }
}
