package com.selbero.azimov.fragments;

import m.i0.c.l_2;

/**
 * Tracks the click of the given event and passes the event through.
 */
public final class ScheduleUpdater implements l_2<AdInterstitialClickEvent, AdInterstitialClickEvent> {

    /**
     * The class holds no state, so a single shared instance is enough.
     */
    public static final ScheduleUpdater INSTANCE = new ScheduleUpdater();

    private ScheduleUpdater() {
    }

    @Override
    public final AdInterstitialClickEvent a(AdInterstitialClickEvent event) {
        // The click is tracked as a side effect and the same event object is returned unchanged.
        InterstitialFragment.trackClick(event);
        return event;
    }
}
