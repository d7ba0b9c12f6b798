package com.selbero.azimov.services;

import com.selbero.azimov.content.AppInfo;

/**
 * The attendee's profile as the last login or profile answer gave it, kept in the event's sync
 * preferences (see {@link ProfileSyncer}).
 */
public final class ProfileStore {

    private static ProfileStore instance;

    private ProfileStore() {
    }

    public static synchronized ProfileStore getInstance() {
        if (instance == null) {
            instance = new ProfileStore();
        }
        return instance;
    }

    /**
     * Forgets the stored profile of the event (the current one when null).
     */
    public void clearProfile(String eventCode) {
        String eventId = eventCode == null ? AppInfo.currentEventKey() : eventCode;
        SyncPrefs.getPrefs(eventId).remove("Sync_user_data");
        SyncPrefs.setUserProfileExistsFlag(eventId, false);
    }
}
