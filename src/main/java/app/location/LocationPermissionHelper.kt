package app.location

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.fragment.app.Fragment
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.permission.PermissionHelper2
import com.selbero.azimov.util.MessageFactory
import com.selbero.azimov.util.SnackbarBuilder

/**
 * Picks the location permission set and the rationale message once, by API level, when the helper
 * is created.
 */
class LocationPermissionHelper {

    /**
     * Get the message resource id should the user need to be informed for why we require permissions.
     */
    private val messageResId : Int

    /**
     * The permission helper
     */
    private val permissionHelper : PermissionHelper2

    init {
        // From Android Q on, background location is a separate permission, so both are requested
        // together with a message that asks for "all the time" access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            messageResId = StringResourceIds.error_message_location_required_bluetooth_all_the_time

            permissionHelper = PermissionHelper2(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        } else {
            messageResId = StringResourceIds.error_message_location_required_bluetooth

            permissionHelper = PermissionHelper2(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }

    /**
     * Checks the location permissions and requests them from [fragment] when they are denied.
     * Returns whether location can be used right away.
     */
    fun enable(fragment : Fragment) : Boolean {
        // Only fine location is passed as the required one; background location missing yields
        // PARTIAL_GRANTED instead of DENIED.
        return when (permissionHelper.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionHelper2.PermissionResult.ALL_GRANTED -> {
                // we have all permissions we need
                true
            } PermissionHelper2.PermissionResult.PARTIAL_GRANTED -> {
                // we only have partial permissions, this is also fine
                MessageFactory.create()
                    .setMessage(StringResourceIds.error_message_location_required_bluetooth_app_in_use)
                    .setDuration(SnackbarBuilder.SnackbarDuration.LONG)
                    .show()

                // this was fine
                true
            } PermissionHelper2.PermissionResult.DENIED -> {
                // Returns false because the answer arrives later through
                // onRequestPermissionsResult with this request code.
                permissionHelper.requestIfNeeded(messageResId, fragment, REQUEST_CODE_LOCATION)
                false
            }
        }
    }

    /**
     * Handles the result of the request made by [enable]; returns null for any other request code.
     */
    fun onRequestPermissionsResult(activity : Activity, requestCode : Int, grantResults : IntArray) : Boolean? {
        // Returns null for foreign request codes so the caller can tell "not ours" from a denial.
        return when (requestCode) {
            REQUEST_CODE_LOCATION -> {
                // Fine location is again the required permission, matching the check in enable.
                val result = permissionHelper.checkResults(grantResults, Manifest.permission.ACCESS_FINE_LOCATION)

                when (result) {
                    PermissionHelper2.PermissionResult.ALL_GRANTED -> true
                    // Background location was refused but foreground use still works, so the user
                    // is told and location is usable.
                    PermissionHelper2.PermissionResult.PARTIAL_GRANTED -> {
                        MessageFactory.create()
                            .setMessage(StringResourceIds.error_message_location_required_bluetooth_app_in_use)
                            .setDuration(SnackbarBuilder.SnackbarDuration.LONG)
                            .show()

                        true
                    }
                    PermissionHelper2.PermissionResult.DENIED -> {
                        // grantResults is passed on so the helper can react to the denial that
                        // just happened.
                        permissionHelper.handleResults(grantResults, activity)
                        false
                    }
                }
            }
            else -> {
                null
            }
        }
    }

    /**
     * The request code must stay unique among the app's permission requests, or results get routed
     * to the wrong handler.
     */
    companion object {
        // Request code used for the location permission request
        private const val REQUEST_CODE_LOCATION = 1346
    }
}
