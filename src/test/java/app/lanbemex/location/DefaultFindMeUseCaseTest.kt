/*
 * Exercises DefaultFindMeUseCase, which combines a beacon location source and a GPS source after
 * checking device state and configuration. The configuration is a reflective proxy of LanbeMexInfo
 * that answers four getters and throws on any other call, so the test fails loudly if the use case
 * reads anything else. The device passes every check except the ones a test switches off, and each
 * source replays fixed results. The tests cover GPS fallback when beacons are not registered,
 * reporting the first failing device check, keeping a beacon fix over close GPS fixes, and turning
 * leftover errors into NO_LOCATION.
 */
package app.lanbemex.location

import android.location.Location
import app.lanbemex.LanbeMexInfo
import app.location.error.LocationError
import app.location.error.LocationErrorType
import app.telrolin.location.LocationSource
import app.telrolin.location.LocationSourceType
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class DefaultFindMeUseCaseTest {

    /**
     * The gps argument is what isFavorite returns; createdAt and expiry default to 10 and 30.
     */
    private fun config(registered: Boolean, gps: Boolean, createdAt: Long = 10, expiry: Long = 30): LanbeMexInfo =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LanbeMexInfo::class.java)) { _, m, _ ->
            when (m.name) {
                "isRegistered" -> registered
                "isFavorite" -> gps
                "getCreatedAt" -> createdAt
                "getExpiryTime" -> expiry
                else -> throw UnsupportedOperationException(m.name)
            }
        } as LanbeMexInfo

    /**
     * Every check passes unless services or bluetooth is set to false.
     */
    private class Device(val services: Boolean = true, val bluetooth: Boolean = true) : LocationPermissionHelper {
        override fun isBluetoothEnabled() = bluetooth
        override fun hasFineLocationPermission() = true
        override fun isBluetoothLeSupported() = true
        override fun isLocationServicesEnabled() = services
        override fun isBeaconEnabled() = true
        override fun isInternetEnabled() = true
    }

    private fun source(vararg results: LocationResultDTO) = object : LocationSource {
        override val locationStream: Flowable<LocationResultDTO> = Flowable.fromArray(*results)
    }

    /**
     * Builds a successful fix with the given latitude and timestamp in milliseconds; level stays
     * null unless given.
     */
    private fun fix(lat: Double, time: Long, type: LocationSourceType, level: Int? = null) =
        LocationResultDTO.Success(LocationDTO(Location("test").apply {
            latitude = lat; longitude = 1.0; this.time = time
        }, level, type))

    @Test
    fun singleLocationFallsBackToGpsWhenBeaconsAreNotRegistered() {
        val gpsFix = fix(2.0, 1000, LocationSourceType.GPS)
        val useCase = DefaultFindMeUseCase(source(), source(gpsFix), Device(), config(registered = false, gps = true))

        assertEquals(gpsFix, useCase.singleLocation.blockingGet())
    }

    @Test
    fun firstFailingDeviceCheckIsReportedWithoutGpsFallback() {
        val useCase = DefaultFindMeUseCase(source(), source(fix(2.0, 1000, LocationSourceType.GPS)),
            Device(bluetooth = false), config(registered = true, gps = true))

        // Bluetooth is the only failing check, and the GPS fix is not used even though GPS is on.
        val result = useCase.singleLocation.blockingGet() as LocationResultDTO.Error
        assertEquals(LocationErrorType.BLUETOOTH_DISABLED, result.reason.type)
    }

    @Test
    fun beaconFixIsKeptUntilGpsFixIsNewerThanTheInterval() {
        val beacon = fix(1.0, 1_000, LocationSourceType.BEACON, level = 2)
        val closeGps = fix(5.0, 6_000, LocationSourceType.GPS)
        val laterGps = fix(6.0, 20_000, LocationSourceType.GPS)
        val useCase = DefaultFindMeUseCase(source(beacon), source(closeGps, laterGps),
            Device(), config(registered = true, gps = true, createdAt = 10))

        // The beacon fix at 1000 ms is kept. The GPS fix at 6000 ms, 5000 ms later, is dropped,
        // and the one at 20000 ms, 19000 ms later, gets through, so the interval in force lies
        // between 5 and 19 seconds.
        val seen = useCase.location.toList().blockingGet()

        assertEquals(listOf<LocationResultDTO>(beacon, laterGps), seen)
    }

    @Test
    fun remainingErrorsAreReportedAsNoLocation() {
        val notFound = LocationResultDTO.Error(LocationError(LocationErrorType.BEACON_LOCATION_NOT_FOUND))
        val useCase = DefaultFindMeUseCase(source(notFound), source(), Device(), config(registered = true, gps = false))

        val seen = useCase.location.toList().blockingGet()

        assertEquals(listOf(LocationErrorType.NO_LOCATION), seen.map { (it as LocationResultDTO.Error).reason.type })
    }
}
