/*
 * The contract for the object that holds the beacon services and switches them as a group.
 */
package app.beacon

import androidx.activity.ComponentActivity

/**
 * Runs the app's beacon services: they are started while the attendee has beacons switched on
 * and the event has the feature, and their visits go to the beacon controller.
 */
interface BeaconDelegateManager {

    /** Told whether beacons ended up switched on after [setUserEnabled]. */
    interface EnabledListener {
        fun onEnabledChanged(enabled: Boolean)
    }

    fun addService(service: BeaconDelegate)

    fun isUserEnabled(): Boolean

    fun isFeatureEnabled(): Boolean

    fun hasAvailableService(): Boolean

    /** Whether the beacon services should run now: switched on, featured and able to run. */
    fun isEnabled(): Boolean = isUserEnabled() && isFeatureEnabled() && hasAvailableService()

    fun enable()

    fun disable()

    /**
     * Switches beacons on or off for the attendee; switching on first asks for Bluetooth and
     * location services through the activity.
     */
    fun setUserEnabled(activity: ComponentActivity?, enabled: Boolean, enabledListener: EnabledListener?)
}
