/*
 * Builds the shared extras of the arrival, dwell and departure events once, at construction, from
 * the sighting; subclasses add only their key.
 */
package app.beacon.analytics

import app.analytics.usecase.ScreenParams
import app.beacon.sighting.BeaconSighting

/**
 * The analytics event of a beacon sighting: which beacon was seen, how strongly, and its tag.
 */
abstract class BeaconAnalyticsEvent(sighting: BeaconSighting) : ScreenParams {
    override val extras: Map<String, Any?> = mapOf(
        "beaconId" to sighting.getIdentifier(),
        "beaconLabel" to sighting.getLabel(),
        "signalStrength" to sighting.getSignalStrength()?.strength,
        "tag" to sighting.getTag()
    )
}
