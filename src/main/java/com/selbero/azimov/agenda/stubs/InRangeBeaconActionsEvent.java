package com.selbero.azimov.agenda.stubs;

/**
 * Posted on the event bus when the actions of the beacons in range change.
 */
public class InRangeBeaconActionsEvent {

}
