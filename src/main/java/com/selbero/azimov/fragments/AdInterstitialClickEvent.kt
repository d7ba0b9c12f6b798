/*
 * Describes a tap on an interstitial advertisement as an analytics event, with a fixed key and the
 * tapped URL.
 */
package com.selbero.azimov.fragments

import app.analytics.usecase.ScreenParams

/**
 * User clicked an interstitial banner
 */
class AdInterstitialClickEvent(private val url: String) : ScreenParams {

    companion object {
        private const val eventName = "ad_interstitial_click.v1"
    }

    /**
     * Built once at construction, so every read of extras returns this same map.
     */
    private val params = mapOf(
        "url" to url
    );

    override val key: String get() {
        return eventName
    }

    override val extras: Map<String, Any?>? get() {
        return params;
    }

}
