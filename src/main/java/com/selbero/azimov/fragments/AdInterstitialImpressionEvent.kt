/*
 * Describes an interstitial advertisement being shown as an analytics event, with a fixed key and
 * no extras.
 */
package com.selbero.azimov.fragments

import app.analytics.usecase.ScreenParams

/**
 * Interstitial banner is shown to the user
 */
class AdInterstitialImpressionEvent : ScreenParams {

    companion object {
        private const val eventName = "ad_interstitial_impression.v1"
    }

    /**
     * An empty map, created once and returned on every read.
     */
    private val params = mapOf<String, Any?>();

    override val key: String get() {
        return eventName;
    }

    override val extras: Map<String, Any?>? get() {
        return params;
    }
}
