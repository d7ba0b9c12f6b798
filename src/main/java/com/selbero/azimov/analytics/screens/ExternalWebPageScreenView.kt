/*
 * Describes an external web page for analytics. It builds on BaseScreenView with false and adds
 * the target URL to its traits.
 */
package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * External web page screen view
 */
class ExternalWebPageScreenView(
    private val nav: Nav,
    override val weakActivity: WeakReference<Activity>
) : BaseScreenView(nav, false, weakActivity) {

    override val name: String
        get() {
            return  "external web page"
        }

    override val traits: Map<String, Any?>
        get() {
            // Each read stores the navigation entry's current target URL under "url" and returns
            // the inherited map.
            mutableTraits["url"] = nav.targetUrl;
            return mutableTraits
        }

}
