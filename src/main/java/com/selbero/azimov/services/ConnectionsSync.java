/*
 * Starts an attendee database sync through AttendeeManager, but only when the manager reports that
 * the attendee has connections; otherwise sync does nothing.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.Controller;

/**
 * Keeps the attendee's connections up to date. They come with the attendee database, so a sync
 * fetches its changes when the attendee may have connections.
 */
public final class ConnectionsSync {

    private static ConnectionsSync instance;

    private ConnectionsSync() {
    }

    public static synchronized ConnectionsSync getInstance() {
        if (instance == null) {
            instance = new ConnectionsSync();
        }
        return instance;
    }

    public void sync() {
        AttendeeManager manager = AttendeeManager.getInstance();
        if (manager.hasConnections()) {
            // The null callback means the outcome of this sync is reported to no one.
            manager.syncAttendeeDb(Controller.getAppContext(), null);
        }
    }
}
