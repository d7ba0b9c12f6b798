package com.selbero.azimov.services;

/**
 * Keeps the attendee's own data (favorites, notes, feedback) in step with the server while the
 * attendee is signed in and the event syncs it.
 */
public class SessionService {

    /**
     * @return whether the event syncs the attendee's data
     */
    public boolean isActive() {
        return FavoriteSyncApi.getInstance().isSyncEnabled();
    }

    /**
     * Sends the local changes and takes the server's ones, when the sync is active.
     */
    public void sync() {
        if (isActive()) {
            FavoriteSyncApi.getInstance().sync(null);
            FeedbackSyncApi.getInstance().sync(null);
        }
    }

    /**
     * Drops the sync state of the previous event or user and syncs again.
     */
    public void reload() {
        FavoriteSyncApi.reset();
        sync();
    }
}
