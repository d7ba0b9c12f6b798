package com.selbero.azimov.fragments;

import kotlin.jvm.functions.Function1;

/**
 * Function singleton passed to the analytics tracker with the interstitial's click event. It
 * hands the event on unchanged; any other type throws ClassCastException.
 */
public final class InterstitialClickTracking implements Function1 {

    public static final InterstitialClickTracking INSTANCE = new InterstitialClickTracking();

    private InterstitialClickTracking() {
    }

    @Override
    public final Object invoke(Object it) {
        return (AdInterstitialClickEvent) it;
    }
}
