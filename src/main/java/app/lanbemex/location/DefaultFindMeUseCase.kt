/*
 * Produces the device location as an RxJava stream by merging a beacon source and a GPS source.
 * Each source is swapped for a one-item error stream when its config flag or a device check fails.
 * The continuous `location` stream keeps fixes and not-found errors and folds them through
 * determineNextLocation, so a fresh fix outlives a brief error. It then reports leftover errors as
 * NO_LOCATION and suppresses repeats. `singleLocation` asks the beacon stream first and falls back
 * to GPS only on a beacon not-found or beacon-disabled error.
 */
package app.lanbemex.location

import app.telrolin.location.LocationSource
import app.lanbemex.data.location.LocationSourceType
import app.lanbemex.LanbeMexInfo
import app.lanbemex.location.LocationResultDTO.Error
import app.lanbemex.location.LocationResultDTO.Success
import app.location.error.LocationError
import app.location.error.LocationErrorType
import app.location.error.LocationErrorType.*
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class DefaultFindMeUseCase(
    private val beaconDataSource: LocationSource,
    private val gpsDataSource: LocationSource,
    private val locationPermissionHelper: LocationPermissionHelper,
    private val config: LanbeMexInfo
) :
    FindMeUseCase {


    /**
     * Checked in order, so only the first failing condition is reported; with registration off and
     * Bluetooth off, the result is BEACON_DATA_SOURCE_DISABLED. The checks run each time the
     * property is read, that is, when location or singleLocation builds its chain.
     */
    private val beaconSteam: Flowable<LocationResultDTO>
        get() = when {
            !config.isRegistered -> locationError(BEACON_DATA_SOURCE_DISABLED)
            !locationPermissionHelper.isLocationServicesEnabled() -> locationError(LOCATION_SERVICES_DISABLED)
            !locationPermissionHelper.hasFineLocationPermission() -> locationError(ACCESS_FINE_LOCATION)
            !locationPermissionHelper.isBluetoothLeSupported() -> locationError(BLUETOOTH_NOT_SUPPORTED)
            !locationPermissionHelper.isBeaconEnabled() -> locationError(BEACON_DISABLED)
            !locationPermissionHelper.isBluetoothEnabled() -> locationError(BLUETOOTH_DISABLED)
            !locationPermissionHelper.isInternetEnabled() -> locationError(INTERNET_DISABLED)
            else -> beaconDataSource.locationStream
        }

    /**
     * Uses the same ordered checks as the beacon stream, limited to config.isFavorite, location
     * services and fine-location permission; GPS items are delivered on the io scheduler.
     */
    private val gpsStream: Flowable<LocationResultDTO>
        get() = when {
            !config.isFavorite -> locationError(GPS_DATA_SOURCE_DISABLED)
            !locationPermissionHelper.isLocationServicesEnabled() -> locationError(LOCATION_SERVICES_DISABLED)
            !locationPermissionHelper.hasFineLocationPermission() -> locationError(ACCESS_FINE_LOCATION)
            else -> gpsDataSource.locationStream.observeOn(Schedulers.io())
        }

    /**
     * Disabled and permission errors are dropped by LocationResultFilter, so this stream emits
     * nothing if both sources fail their checks. The scan has no seed, so the first kept item
     * passes unchanged.
     */
    override val location: Flowable<LocationResultDTO>
        get() = Flowable.merge(beaconSteam, gpsStream)
            //propagate success, and errors that are errors for primary location services -- ex. beacon/gps
            .filter(LocationResultFilter)
            .scan(this::determineNextLocation)
            //any remaining error is reported as NO_LOCATION
             .map(NoLocationMapper)
            //comparator so if no change no value sent
            .distinctUntilChanged(LocationResultComparator)

    /**
     * Only the first result produced wins; if the beacon stream completes empty, the answer is a
     * BEACON_LOCATION_NOT_FOUND error.
     */
    override val singleLocation: Single<LocationResultDTO>
        get() = beaconSteam
            .flatMapSingle { result ->
                if (result is Error &&
                    (result.reason.type == BEACON_LOCATION_NOT_FOUND || result.reason.type == BEACON_DATA_SOURCE_DISABLED)) {
                    // The fallback skips GPS_DATA_SOURCE_DISABLED and takes the first remaining
                    // GPS item; if none is left, the result is a GPS_LOCATION_NOT_FOUND error.
                    gpsStream
                        .filter(GpsDisabledFilter)
                        .first(Error(LocationError(GPS_LOCATION_NOT_FOUND)))
                } else {
                    // Other beacon errors, such as a missing permission, are returned as they are
                    // without trying GPS.
                    Single.just<LocationResultDTO>(result)
                }
            }.first(Error(LocationError(BEACON_LOCATION_NOT_FOUND)))

    // A recent success survives a following error; a beacon fix is only replaced
    // by a GPS fix that is newer by more than the configured interval
    private fun determineNextLocation(
        previousLocation: LocationResultDTO,
        newLocation: LocationResultDTO
    ): LocationResultDTO {
        return if (previousLocation is Success && newLocation is Error) {
            // Age is measured from the stored fix's own timestamp to the current wall clock.
            val locationAge = System.currentTimeMillis() - previousLocation.location.location.time
            // With expiryTime 30 the limit is 30000 ms, so a fix 20 s old survives the error and a
            // fix 40 s old gives way to it.
            if (locationAge <= TimeUnit.SECONDS.toMillis(config.expiryTime)) {
                previousLocation
            } else newLocation
        } else if (previousLocation is Success &&
            previousLocation.location.source == LocationSourceType.BEACON &&
            newLocation is Success &&
            newLocation.location.source == LocationSourceType.GPS
        ) {
            // Compares the two fixes' timestamps, not their arrival times; with createdAt 10, a
            // GPS fix 12 s newer than the beacon fix replaces it, while one 8 s newer does not.
            if (newLocation.location.location.time - previousLocation.location.location.time > TimeUnit.SECONDS
                    .toMillis(config.createdAt)
            ) newLocation else previousLocation
        } else {
            // Every other pair, including GPS followed by beacon, takes the new value.
            newLocation
        }
    }

    /**
     * Emits one item and then completes, so merge and the fallback treat a failed check as a
     * finished source.
     */
    private fun locationError(locationError: LocationErrorType): Flowable<LocationResultDTO> =
        Flowable.just(Error(LocationError(locationError)))

}
