/*
 * Reports the sighting's shared beacon extras under its own dwell key, adding nothing else.
 */
package app.beacon.analytics

import app.beacon.sighting.BeaconSighting

/**
 * A beacon dwell seen by a beacon service.
 */
class BeaconDwellEvent(sighting: BeaconSighting) : BeaconAnalyticsEvent(sighting) {
    override val key: String = "beacon_dwell"
}
