/*
 * Supplies the analytics description of the attendee list screen. The name is fixed, the title and
 * path come from the navigation entry, and no traits are reported.
 */
package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Attendee list screen container
 */
class AttendeeListScreenView(
    private val nav: Nav,
    override val weakActivity: WeakReference<Activity>
) : ScreenView {

    override val name: String
        get() {
            return  "attendee list"
        }

    override val title: String?
        get() {
            return nav.title
        }

    override val path: String
        get() {
            // Rendered from the navigation entry on every read, with false passed to toUrlString.
            return nav.toUrlString(false);
        }

    override val traits: Map<String, Any?>
        get() {
            // A fresh empty map on each read; this screen adds no traits.
            return mutableMapOf()
        }

}
