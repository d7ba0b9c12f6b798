/*
 * A single callback for each sighting the beacon services report.
 */
package app.beacon

import app.beacon.sighting.BeaconSighting

/**
 * Acts on the beacon sightings the beacon services report (tags, notifications, footfall).
 */
interface BeaconController {
    fun onEvent(sighting: BeaconSighting)
}
