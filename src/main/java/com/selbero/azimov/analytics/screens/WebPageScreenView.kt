/*
 * Describes an in-app web page for analytics. It builds on BaseScreenView with true, unlike the
 * external page's false, and adds the target URL to its traits.
 */
package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Web page screen view
 */
class WebPageScreenView(
    private val nav: Nav,
    override val weakActivity: WeakReference<Activity>
) : BaseScreenView(nav, true, weakActivity) {

    override val name: String
        get() {
            return  "web page"
        }

    override val traits: Map<String, Any?>
        get() {
            // Overwrites "url" in the inherited map with the navigation entry's target URL on
            // every read.
            mutableTraits["url"] = nav.targetUrl;
            return mutableTraits
        }

}
