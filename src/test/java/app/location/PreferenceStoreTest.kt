/*
 * Drives PreferenceStore.requestLocation against Robolectric's shadow LocationManager. With both
 * providers on and last known fixes set, the stream is expected to give only the newest fix and
 * complete. With both providers off, it fails with a LOCATION_SERVICES_DISABLED LocationError and
 * shows the passed message as a toast.
 */
package app.location

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import app.location.error.LocationError
import app.location.error.LocationErrorType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PreferenceStoreTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The shadow lets each test switch providers on or off and plant last known fixes.
     */
    private val manager = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    private fun fix(provider: String, lat: Double, time: Long) =
        Location(provider).apply { latitude = lat; longitude = 1.0; this.time = time }

    @Test
    fun newestKnownFixIsGivenAtOnce() {
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1.0, 1000))
        // The network fix at 5000 ms is newer than the GPS fix at 1000 ms, so only latitude 2.0 is
        // expected.
        manager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 2.0, 5000))

        val found = PreferenceStore(activity).requestLocation(activity, "turn on location").toList().blockingGet()

        assertEquals(listOf(2.0), found.map { it.latitude })
    }

    @Test
    fun locationServicesOffShowsTheMessageAndFails() {
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)

        // test() records the error instead of throwing it, and single() requires exactly one
        // error.
        val error = PreferenceStore(activity).requestLocation(activity, "turn on location").test().errors().single()

        assertEquals(LocationErrorType.LOCATION_SERVICES_DISABLED, (error as LocationError).type)
        assertEquals("turn on location", ShadowToast.getTextOfLatestToast())
    }
}
