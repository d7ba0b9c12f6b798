/*
 * Describes an advertisement banner being shown as an analytics event: a fixed key, plus the
 * banner's identifier and name.
 */
package com.selbero.azimov.ads

import app.analytics.usecase.ScreenParams
import com.selbero.azimov.content.Advertisement

class BannerImpressionEvent(
    private val banner: Advertisement
): ScreenParams {

    companion object {
        private const val eventName = "ad_banner_impression.v1"
    }

    override val key: String get() {
        return eventName
    }

    /**
     * Rebuilt on every read; unlike the click event, it carries no URL.
     */
    override val extras: Map<String, Any?>? get() {
        return mapOf(
            "identifier" to banner.identifier.toString(),
            "name" to banner.name()
        );
    }

}
