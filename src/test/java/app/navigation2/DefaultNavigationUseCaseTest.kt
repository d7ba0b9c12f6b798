/*
 * Checks how DefaultNavigationUseCase fills in the start of a route that begins at the user's
 * location. The find-me use case emits one fixed result, and the configuration is a reflective
 * proxy that answers only the offline flag and a count of zero. A beacon fix with a level becomes
 * the route's start, with its position and level. A GPS fix without a level gives no map position
 * and a no-beacon error whose variant depends on offline mode. A not-found error is shown as no
 * beacon, other errors pass through unchanged, and a route that does not start at the user is
 * returned as given.
 */
package app.navigation2

import android.location.Location
import app.lanbemex.LanbeMexInfo
import app.lanbemex.location.FindMeUseCase
import app.lanbemex.location.LocationDTO
import app.lanbemex.location.LocationResultDTO
import app.lanbemex.view.model.NavigationLocationViewModel
import app.lanbemex.view.model.NavigationState
import app.lanbemex.view.model.NavigationViewModel
import app.location.error.LocationError
import app.location.error.LocationErrorType
import app.telrolin.location.LocationSourceType
import io.reactivex.Flowable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class DefaultNavigationUseCaseTest {

    /**
     * Any other getter the use case reads throws an exception that names the method.
     */
    private fun config(offline: Boolean) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LanbeMexInfo::class.java)) { _, m, _ ->
            when (m.name) {
                "isOfflineMode" -> offline
                "getCount" -> 0
                else -> throw UnsupportedOperationException(m.name)
            }
        } as LanbeMexInfo

    private fun findMe(result: LocationResultDTO) = object : FindMeUseCase {
        override val location: Flowable<LocationResultDTO> = Flowable.just(result)
        override val singleLocation: Single<LocationResultDTO> = Single.just(result)
    }

    private val stand = NavigationLocationViewModel(title = "Stand 12", level = 1)
    /**
     * Starting from the user's location is what makes the use case look up a fix; the target and
     * the selected step are expected back unchanged.
     */
    private val fromMe = NavigationViewModel(to = stand, from = NavigationLocationViewModel(userLocation = true),
        state = NavigationState.PLANNING, selectedStep = 2)

    /**
     * Latitude and longitude are fixed, so only the source type and the level vary between tests.
     */
    private fun fix(type: LocationSourceType, level: Int?) =
        LocationResultDTO.Success(LocationDTO(Location("test").apply { latitude = 3.0; longitude = 4.0 }, level, type))

    private fun run(offline: Boolean, result: LocationResultDTO, request: NavigationViewModel = fromMe) =
        DefaultNavigationUseCase(config(offline), findMe(result)).processNavigationViewModel(request).blockingGet()

    @Test
    fun beaconFixBecomesTheStartOfTheRoute() {
        val routed = run(offline = false, result = fix(LocationSourceType.BEACON, 3))

        assertEquals(3.0, routed.from!!.location!!.latitude, 0.0)
        assertEquals(3, routed.from!!.level)
        assertSame(stand, routed.to)
        assertEquals(2, routed.selectedStep)
        assertNull(routed.error)
    }

    @Test
    fun onlineGpsFixGivesNoMapPositionAndAsksForABeacon() {
        val routed = run(offline = false, result = fix(LocationSourceType.GPS, null))

        assertNull(routed.from!!.location)
        assertEquals(LocationErrorType.NAVIGATION_NO_BEACON, routed.error!!.type)
    }

    @Test
    fun offlineLevellessFixMentionsGps() {
        val routed = run(offline = true, result = fix(LocationSourceType.GPS, null))

        assertEquals(LocationErrorType.NAVIGATION_NO_BEACON_WITH_GPS, routed.error!!.type)
    }

    @Test
    fun notFoundIsShownAsNoBeaconAndOtherErrorsPassThrough() {
        val notFound = run(false, LocationResultDTO.Error(LocationError(LocationErrorType.GPS_LOCATION_NOT_FOUND)))
        val bluetoothOff = run(false, LocationResultDTO.Error(LocationError(LocationErrorType.BLUETOOTH_DISABLED)))

        assertEquals(LocationErrorType.NAVIGATION_NO_BEACON, notFound.error!!.type)
        assertEquals(LocationErrorType.BLUETOOTH_DISABLED, bluetoothOff.error!!.type)
    }

    @Test
    fun routeWithoutUserLocationIsLeftAlone() {
        val request = NavigationViewModel(to = stand, from = stand, state = NavigationState.PLANNING)

        // The same instance must come back, not just an equal one.
        assertSame(request, run(false, fix(LocationSourceType.BEACON, 1), request))
    }
}
