/*
 * Reports the sighting's shared beacon extras under its own departure key, adding nothing else.
 */
package app.beacon.analytics

import app.beacon.sighting.BeaconSighting

/**
 * A beacon departure seen by a beacon service.
 */
class BeaconDepartureEvent(sighting: BeaconSighting) : BeaconAnalyticsEvent(sighting) {
    override val key: String = "beacon_departure"
}
