/*
 * Carries one immutable flag, true while loading is under way.
 */
package com.selbero.azimov.events;

/**
 * Tells whether messages are being loaded.
 */
public class LoadingStateEvent {

    private final boolean loading;

    public LoadingStateEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
