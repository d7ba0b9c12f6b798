/*
 * Declares six independent Boolean queries with no parameters; nothing here ties them together or
 * fixes their call order.
 */
package app.lanbemex.location

/**
 * The device and permission checks that decide whether beacon and GPS location can run.
 */
interface LocationPermissionHelper {
    fun isBluetoothEnabled(): Boolean
    fun hasFineLocationPermission(): Boolean
    fun isBluetoothLeSupported(): Boolean
    fun isLocationServicesEnabled(): Boolean
    fun isBeaconEnabled(): Boolean
    fun isInternetEnabled(): Boolean
}
