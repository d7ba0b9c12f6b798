/*
 * Describes a tap on an advertisement banner as an analytics event: a fixed key, plus extras taken
 * from the banner.
 */
package com.selbero.azimov.ads

import app.analytics.usecase.ScreenParams
import com.selbero.azimov.content.Advertisement

class BannerClickEvent(
    private val banner: Advertisement
): ScreenParams {

    companion object {
        private const val eventName = "ad_banner_click.v1"
    }

    override val key: String get() {
        return eventName
    }

    /**
     * The map is rebuilt on each read, so it carries the banner's identifier as text, its name and
     * its URL as they are at that moment.
     */
    override val extras: Map<String, Any?>? get() {
        return mapOf(
            "identifier" to banner.identifier.toString(),
            "name" to banner.name(),
            "url" to banner.url
        );
    }

}
