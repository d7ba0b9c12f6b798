/*
 * Puts one sighting and the action it set off into a single event, reading both once at
 * construction; unlike the sighting events, it carries no signal strength or tag.
 */
package app.beacon.analytics

import app.analytics.usecase.ScreenParams
import app.beacon.BeaconEvent
import app.beacon.sighting.BeaconSighting

/**
 * A beacon action set off by a sighting: the beacon and the action it triggered.
 */
class BeaconTriggerEvent(sighting: BeaconSighting, action: BeaconEvent) : ScreenParams {
    override val key: String = "beacon_action_triggered"

    override val extras: Map<String, Any?> = mapOf(
        "beaconId" to sighting.getIdentifier(),
        "beaconLabel" to sighting.getLabel(),
        "triggerType" to action.triggerType?.name,
        "actionId" to action.actionId,
        "actionUrl" to action.actionUrl
    )
}
