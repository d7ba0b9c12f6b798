package com.selbero.azimov.network;

/**
 * Handles an HTTP status of a request before the request's own handling.
 */
public interface StatusHandler {

    /**
     * @param status the HTTP status code
     * @return true when the status was handled and the request should not handle it further
     */
    boolean handle(int status);
}
