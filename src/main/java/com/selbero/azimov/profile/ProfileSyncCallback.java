package com.selbero.azimov.profile;

import com.selbero.azimov.callbacks.SyncCallback;

/**
 * The base product's sync service: the attendee profile is synced with the attendee data.
 */
public class ProfileSyncCallback implements SyncCallback {
}
