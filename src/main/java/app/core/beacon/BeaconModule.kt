/*
 * Gives beacon components a getSettings alias that returns the same manager as
 * beaconDelegateManager, with no separate settings object.
 */
package app.core.beacon

import app.beacon.BeaconComponent
import app.beacon.BeaconDelegateManager

/**
 * The beacon module as the screens look it up: its settings are the beacon services' manager,
 * which tells whether beacons are switched on.
 */
interface BeaconModule : BeaconComponent {
    fun getSettings(): BeaconDelegateManager = beaconDelegateManager
}
