package com.selbero.azimov.callbacks;

/**
 * Simple refresh interface callback to monitor loading event.
 * <p>
 * Loading events will occur in multiple parts of application.
 * This is a way to buffer the result of a load event and fetch with a neutral component that
 * just listens for the event
 */
public interface RefreshListener {
    /**
     * The runnable runs when loading finishes; clear tells whether cached results are cleared
     * first.
     */
    void runWhen(boolean clear, final Runnable runnable);
}
