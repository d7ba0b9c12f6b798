package app.beacon.visit

import app.beacon.sighting.BeaconSighting

/**
 * A beacon visit as the beacon services report it: the sighting the beacon controller handles.
 */
typealias BeaconVisit = BeaconSighting
