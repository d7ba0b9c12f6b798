/*
 * Carries one beacon action, set once in a final field, from whoever posts the event to its bus
 * subscribers.
 */
package com.selbero.azimov.tracking;

import app.beacon.BeaconEvent;

/**
 * Posted on the event bus when a beacon's action fires.
 */
public class BeaconActionTriggeredEvent {

    private final BeaconEvent action;

    public BeaconActionTriggeredEvent(BeaconEvent action) {
        this.action = action;
    }

    public BeaconEvent getAction() {
        return action;
    }
}
