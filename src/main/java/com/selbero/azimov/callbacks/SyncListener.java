package com.selbero.azimov.callbacks;

/**
 * Simple listener for monitoring the
 * sync status of offline values. Use onResult if the process is successful and
 */
public interface SyncListener {

    /**
     * @param result  true if successful
     * @param message a message to display
     * @param failed  false if we good, true if giving up.
     */
    void onSyncResult(boolean result, String message, boolean failed);
}
