package com.selbero.azimov.agenda.stubs;

/**
 * Posted on the event bus when the set of active beacons changes.
 */
public class ActiveBeaconsChangedEvent {

}
