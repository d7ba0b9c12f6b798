package app.location

import android.app.Activity
import android.location.Location
import io.reactivex.Observable

/**
 * Finds where the device is, for "find me" on the maps.
 */
interface PreferenceStoreApi {
    /**
     * The device's location; [message] is shown when location services are turned off.
     */
    fun requestLocation(activity: Activity, message: String): Observable<Location>
}
