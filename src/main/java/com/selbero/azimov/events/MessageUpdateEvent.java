package com.selbero.azimov.events;

/**
 * A message of the private social network changed.
 */
public class MessageUpdateEvent {
}
