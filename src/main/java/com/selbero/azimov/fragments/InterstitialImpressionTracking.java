package com.selbero.azimov.fragments;

import kotlin.jvm.functions.Function1;

/**
 * Function singleton passed to the analytics tracker with the interstitial's impression event. It
 * hands the event on unchanged; any other type throws ClassCastException.
 */
public final class InterstitialImpressionTracking implements Function1 {

    public static final InterstitialImpressionTracking INSTANCE = new InterstitialImpressionTracking();

    private InterstitialImpressionTracking() {
    }

    @Override
    public final Object invoke(Object it) {
        return (AdInterstitialImpressionEvent) it;
    }
}
