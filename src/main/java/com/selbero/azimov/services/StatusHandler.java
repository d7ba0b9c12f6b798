package com.selbero.azimov.services;

/**
 * Decides whether a failed answer's HTTP status still counts as done (a 404 or 409 for something
 * the server already has).
 */
public interface StatusHandler {

    /**
     * @param status the HTTP status of the failed answer
     * @return true when the status counts as success
     */
    boolean handle(int status);
}
