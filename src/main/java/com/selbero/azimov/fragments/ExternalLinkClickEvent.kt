/*
 * Describes a tap on an external link as an analytics event. The link's URL is always sent, and
 * menu details are added when the link came from a menu item.
 */
package com.selbero.azimov.fragments

import app.analytics.usecase.ScreenParams
import com.selbero.azimov.agenda.Nav

/**
 * User clicked an external link
 */
class ExternalLinkClickEvent(
    private val nav: Nav
) : ScreenParams {

    private val eventName = "external_link_click.v1"

    override val key: String get() {
        return eventName;
    }

    override val extras: Map<String, Any?>? get() {
        val params = mutableMapOf<String, Any?>();
        params["url"] = nav.targetUrl
        // Menu fields are only added for a menu id of 0 or more. With a menu id of -1, the extras
        // hold just "url".
        if (nav.menuId > -1) {
            params["menuItemId"] = nav.menuId
            params["text"] = nav.menuText
        }

        return params;
    }

}
