/*
 * Reports the sighting's shared beacon extras under its own event key, adding nothing else.
 */
package app.beacon.analytics

import app.beacon.sighting.BeaconSighting

/**
 * A beacon arrival seen by a beacon service.
 */
class BeaconArrivalEvent(sighting: BeaconSighting) : BeaconAnalyticsEvent(sighting) {
    override val key: String = "beacon_arrival"
}
