package com.selbero.azimov.events;

/**
 * The inbox messages changed.
 */
public class MessagesUpdatedEvent {
}
