/*
 * Turns a LocationError into feedback inside the given fragment. Most types show an alert whose
 * text comes from config, one asks for the fine-location permission, and some show nothing.
 * handleError must be called first, since it stores the listener that later retries. That listener
 * runs in two places: after the beacon setting change reports back from the beacon-disabled
 * dialog, and after the permission is granted. The host must forward permission results to
 * onRequestPermissionsResult for the second path to work.
 */
package i.f.j.w.navigation

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import app.beacon.BeaconComponent
import app.beacon.BeaconDelegateManager
import app.lanbemex.LanbeMexInfo
import app.lanbemex.StringResources
import app.info.ProductBase
import app.location.error.LocationError
import app.location.error.LocationErrorType
import com.selbero.azimov.permission.PermissionHelper2

/**
 * Helps handle location error dialogs
 *
 * @param fragment the fragment containing the dialog
 * @param config the config, this is used to get localized messages
 */
class LocationErrorHandler(private val fragment: Fragment, private val config: LanbeMexInfo)  {

    /**
     * One helper instance both requests the permission and checks the returned grant results.
     */
    private val permissionLocationHelper = PermissionHelper2(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * If the view supports the retry function
     */
    private var listener: LocationErrorHandlerListener? = null



    /**
     * Implemented by the caller; onRetry signals that the blocking condition may be cleared and
     * location can be tried again.
     */
    interface LocationErrorHandlerListener {
        /**
         * on retry called when the user is prompted to retry after an error dialog click
         */
        fun onRetry()
    }

    private fun showBluetoothNotSupported()
    {
        val builder = AlertDialog.Builder(fragment.context)
                .setMessage(config.stateName)
                .setPositiveButton(fragment.getString(StringResources.ok), BluetoothNotSupportedListener)


        // Each call builds and shows a new dialog, and nothing tracks earlier ones, so repeated
        // errors can stack dialogs.
        builder.create().show()
    }

    private fun requestFineLocationPermission()
    {
        // The answer reaches this class only through onRequestPermissionsResult, matched by
        // REQUEST_FINE_LOCATION.
        permissionLocationHelper.requestIfNeeded(config.userId, fragment, REQUEST_FINE_LOCATION)
    }


    private fun showInternetDisabled()
    {
        val builder = AlertDialog.Builder(fragment.context)
                .setMessage(config.subtitle)
                .setPositiveButton(fragment.getString(StringResources.ok), InternetDisabledListener)


        builder.create().show()
    }




    private fun showLocationServicesDisabled()
    {

        val builder = AlertDialog.Builder(fragment.context)
                .setMessage(config.serverUrl)
                .setPositiveButton(fragment.getString(StringResources.ok), LocationServicesDisabledListener)
        builder.create().show()
    }



    private fun showLocationNotFound()
    {
        val builder = AlertDialog.Builder(fragment.context).setMessage(config.imageUrl).setPositiveButton(fragment.getString(StringResources.ok), LocationNotFoundListener)
        builder.create().show()
    }


    private fun showNavigateNoBeacons()
    {
        val builder = AlertDialog.Builder(fragment.context).setMessage(config.bio).setPositiveButton(fragment.getString(StringResources.ok), NavigateNoBeaconsListener)
        builder.create().show()
    }
    private fun showNavigateWithGps()
    {
        val builder = AlertDialog.Builder(fragment.context).setMessage(config.kind).setPositiveButton(fragment.getString(StringResources.ok), NavigateWithGpsListener)
        builder.create().show()
    }

    private fun showBluetoothDisabled()
    {
        val builder = AlertDialog.Builder(fragment.context).setMessage(config.tag).setPositiveButton(fragment.getString(StringResources.ok), BluetoothDisabledListener)
        builder.create().show()
    }
    private fun showBeaconDisabled()
    {

        // Unlike the other dialogs, OK here acts: it enables beacons for the user, while Cancel
        // only dismisses.
        val builder = AlertDialog.Builder(fragment.context).setMessage(config.countryCode).setPositiveButton(fragment.getString(StringResources.ok), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // The beacon module is looked up at click time, not when the dialog is built.
                val modAction = ProductBase.getInstance().getModule(BeaconComponent::class.java)

                modAction.beaconDelegateManager.setUserEnabled(fragment.activity, true, object : BeaconDelegateManager.EnabledListener {
                    // Retries whether the result is true or false.
                    override fun onEnabledChanged(result: Boolean) {
                        listener?.onRetry()
                    }

                })
            }
        }).setNegativeButton(fragment.getString(StringResources.cancel), CancelDialogListener)

        builder.create().show()
    }


    /**
     * Shows the dialog for this error
     */
    public fun handleError(error: LocationError, listener: LocationErrorHandlerListener)
    {
        // Stored before dispatch and replaced by each later call, so a callback from an older
        // dialog reaches the newest listener.
        this.listener = listener
        when(error.type)
        {
            // Beacon and GPS not-found share one dialog.
            LocationErrorType.BEACON_LOCATION_NOT_FOUND -> showLocationNotFound()
            LocationErrorType.GPS_LOCATION_NOT_FOUND -> showLocationNotFound()
            LocationErrorType.NAVIGATION_NO_BEACON_WITH_GPS -> showNavigateWithGps()
            LocationErrorType.NAVIGATION_NO_BEACON -> showNavigateNoBeacons()
            LocationErrorType.LOCATION_SERVICES_DISABLED -> showLocationServicesDisabled()
            // For this type a permission request takes the place of a dialog.
            LocationErrorType.ACCESS_FINE_LOCATION -> requestFineLocationPermission()
            LocationErrorType.BEACON_DISABLED -> showBeaconDisabled()
            LocationErrorType.BLUETOOTH_DISABLED -> showBluetoothDisabled()
            LocationErrorType.BLUETOOTH_NOT_SUPPORTED -> showBluetoothNotSupported()
            LocationErrorType.INTERNET_DISABLED -> showInternetDisabled()
            // The other types (data source disabled, no location) show no dialog.
            else -> {}
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray)
    {
        // Other request codes are ignored, so the host can pass every result through.
        if (requestCode == REQUEST_FINE_LOCATION) {

            if (permissionLocationHelper.allGranted(grantResults)) {
                listener?.onRetry()
            } else {
                // On denial there is no retry; only a denied message is shown through the
                // activity.
                permissionLocationHelper.showDeniedMessage(this.fragment.activity)
            }
        }

    }

    companion object {
        /**
         * Request code that tags the fine-location request; any other request in the same fragment
         * that uses 1 would be handled here too.
         */
        private const val REQUEST_FINE_LOCATION = 1
    }

}
