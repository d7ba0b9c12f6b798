package com.selbero.azimov.agenda.events;

/**
 * Posted on the event bus once a message has been composed and sent.
 */
public class MessageComposedEvent {

}
