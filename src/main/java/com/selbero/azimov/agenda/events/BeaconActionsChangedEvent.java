package com.selbero.azimov.agenda.events;

/**
 * Posted on the event bus when the actions of the beacons in range change (around me).
 */
public class BeaconActionsChangedEvent {

}
