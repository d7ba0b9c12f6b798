package com.selbero.azimov.network;

/**
 * The request status handler ({@link com.selbero.azimov.services.StatusHandler}) under the name
 * the message service takes it by.
 */
public interface StatusHandler extends com.selbero.azimov.services.StatusHandler {
}
