package com.selbero.azimov.fragments;

import kotlin.jvm.functions.Function1;

/**
 * Tracks the click of the given event and passes the event through.
 */
public final class ScheduleUpdater implements Function1<AdInterstitialClickEvent, AdInterstitialClickEvent> {

    /**
     * The class holds no state, so a single shared instance is enough.
     */
    public static final ScheduleUpdater INSTANCE = new ScheduleUpdater();

    private ScheduleUpdater() {
    }

    @Override
    public final AdInterstitialClickEvent invoke(AdInterstitialClickEvent event) {
        // The click is tracked as a side effect and the same event object is returned unchanged.
        InterstitialFragment.trackClick(event);
        return event;
    }
}
