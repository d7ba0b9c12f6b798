package com.selbero.azimov.services;

/**
 * The attendee's registration for a session: registered, waiting (pending or waitlisted), or not
 * registered.
 */
public enum RegistrationStatus {
    REGISTERED,
    PENDING,
    UNREGISTERED
}
