/*
 * Adds the trigger store getter and a second name for the manager.
 */
package app.beacon

/**
 * The beacon module as the beacons screen looks it up: its beacon services, and the store that
 * knows which venues' beacons are in range.
 */
interface BeaconManager : BeaconComponent {
    fun getBeaconService(): BeaconDelegateManager = beaconDelegateManager

    fun getRangeMonitor(): TriggerStore
}
