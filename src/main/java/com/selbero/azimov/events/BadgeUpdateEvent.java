package com.selbero.azimov.events;

/**
 * The badges of the user changed.
 */
public class BadgeUpdateEvent {
}
