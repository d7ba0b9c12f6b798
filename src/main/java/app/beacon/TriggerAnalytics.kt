/*
 * A static identity function that hands each beacon action event back unchanged.
 */
package app.beacon

import app.beacon.analytics.BeaconTriggerEvent

/**
 * How beacon action events are sent: as they are (they name a beacon and an action, not the
 * attendee).
 */
object TriggerAnalytics {
    @JvmField
    val CONFIG: (BeaconTriggerEvent) -> BeaconTriggerEvent = { event -> event }
}
