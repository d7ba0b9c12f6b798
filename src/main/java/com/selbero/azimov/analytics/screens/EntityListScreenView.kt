/*
 * Supplies the analytics description of the entity list screen. The name is fixed, the title and
 * path follow the navigation entry, and the traits are empty.
 */
package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Entity list screen view
 */
class EntityListScreenView(
    private val nav: Nav,
    override val weakActivity: WeakReference<Activity>
) : ScreenView {

    override val name: String
        get() {
            return  "entity list"
        }

    override val title: String?
        get() {
            return nav.title
        }

    override val path: String
        get() {
            // The path is rendered from the navigation entry with false on every read.
            return nav.toUrlString(false);
        }

    override val traits: Map<String, Any?>
        get() {
            // No traits; a new empty map is returned each time.
            return mutableMapOf()
        }

}
