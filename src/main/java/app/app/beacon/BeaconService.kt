/*
 * Adds a getter returning the beacon component's own manager under another name.
 */
package app.app.beacon

import app.beacon.BeaconComponent
import app.beacon.BeaconDelegateManager

/**
 * The beacon module as the settings screen looks it up: the state of its beacon services, which
 * the user switches on and off.
 */
interface BeaconService : BeaconComponent {
    fun getBeaconState(): BeaconDelegateManager = beaconDelegateManager
}
