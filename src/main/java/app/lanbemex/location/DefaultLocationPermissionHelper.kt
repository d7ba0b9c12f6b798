/*
 * Answers the device-state questions that DefaultFindMeUseCase asks before it uses a location
 * source. Each answer comes from a direct call to platform or app utilities at the moment it is
 * asked, with no caching.
 */
package app.lanbemex.location

import android.Manifest
import android.content.pm.PackageManager
import app.beacon.BeaconComponent
import app.info.ProductBase
import com.selbero.azimov.Controller
import com.selbero.azimov.permission.PermissionHelper2
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.ConnectionChecker

class DefaultLocationPermissionHelper: LocationPermissionHelper {
    override fun isBluetoothEnabled(): Boolean =
        AppUtils.isBluetoothEnabled()

    /**
     * Only fine location is checked, so coarse permission alone yields false.
     */
    override fun hasFineLocationPermission(): Boolean =
        PermissionHelper2(Manifest.permission.ACCESS_FINE_LOCATION).isGranted()

    /**
     * Reports whether the hardware supports Bluetooth LE, not whether Bluetooth is switched on.
     */
    override fun isBluetoothLeSupported(): Boolean =
        Controller.getContext().packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    override fun isLocationServicesEnabled(): Boolean =
        AppUtils.isLocationEnabled()

    /**
     * Requires the BeaconComponent module to be registered on the ProductBase instance.
     */
    override fun isBeaconEnabled(): Boolean =
        ProductBase.getInstance().getModule(BeaconComponent::class.java).beaconDelegateManager.isEnabled()

    override fun isInternetEnabled(): Boolean =
        ConnectionChecker.isConnected()


}
