/*
 * Stand-in for the realtime sync: the live connection to the event's update service, which holds
 * back while the app is in the background and is resumed when an activity comes back. The service
 * can't be had here, so no connection is ever held back: nothing is pending and resume has
 * nothing to restart.
 */
package com.selbero.azimov.content.sync;

public final class RealtimeSync {

    private RealtimeSync() {
    }

    /**
     * @return whether a realtime sync waits to be resumed
     */
    public static boolean isPending() {
        return false;
    }

    /**
     * Restarts the realtime sync that waits.
     */
    public static void resume() {
    }
}
