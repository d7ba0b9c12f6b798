package com.selbero.azimov.services;

import app.core.AppComponent;

/**
 * The component that syncs the attendee's own data with the server when the attendee asks for a
 * sync on the favourites screen (after the favourites and the sessions).
 */
public interface SyncModule extends AppComponent {

    /**
     * Starts a sync.
     */
    void sync();
}
