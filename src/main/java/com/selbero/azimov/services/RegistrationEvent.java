package com.selbero.azimov.services;

/**
 * Posted on the event bus when the attendee's registration for a session changed, so lists
 * showing registration states refresh.
 */
public class RegistrationEvent {

    private final RegistrationStatus status;

    public RegistrationEvent(RegistrationStatus status) {
        this.status = status;
    }

    public RegistrationStatus getStatus() {
        return status;
    }
}
