/*
 * Carries one beacon sighting, set once in a final field, from whoever posts the event to its bus
 * subscribers.
 */
package com.selbero.azimov.tracking;

import app.beacon.sighting.BeaconSighting;

/**
 * Posted on the event bus for each beacon sighting.
 */
public class BeaconSightingEvent {

    private final BeaconSighting sighting;

    public BeaconSightingEvent(BeaconSighting sighting) {
        this.sighting = sighting;
    }

    public BeaconSighting getSighting() {
        return sighting;
    }
}
