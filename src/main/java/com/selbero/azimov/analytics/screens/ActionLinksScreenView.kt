/*
 * Supplies the analytics description of the action links screen. The name is fixed, the title and
 * path come from the navigation entry, and there are no extra traits.
 */
package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Action links screen container
 */
class ActionLinksScreenView(
    private val nav: Nav,
    override val weakActivity: WeakReference<Activity>
) : ScreenView {

    override val name: String
        get() {
            return  "action links"
        }

    override val title: String?
        get() {
            return nav.title
        }

    override val path: String
        get() {
            // The path is the navigation entry rendered as a URL string, with false passed to
            // toUrlString.
            return nav.toUrlString(false);
        }

    override val traits: Map<String, Any?>
        get() {
            // A new empty map is returned on each read, so nothing is shared between reads.
            return mutableMapOf()
        }

}
