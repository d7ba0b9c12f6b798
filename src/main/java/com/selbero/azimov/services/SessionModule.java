package com.selbero.azimov.services;

import app.core.AppComponent;

/**
 * The product's component for the attendee's own session data (favorites, notes, feedback) kept
 * in step with the server by the {@link SessionService}.
 */
public class SessionModule implements AppComponent {

    private final SessionService sessionService;

    public SessionModule(SessionService sessionService) {
        this.sessionService = sessionService;
    }

    /**
     * Drops the sync state of the previous attendee and syncs the data again.
     */
    public void refresh() {
        sessionService.reload();
    }
}
