package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Reports the settings screen under the fixed name "settings"; title and path come from the Nav.
 */
class SettingsScreenView(
    private val nav: Nav,
    override val weakActivity: WeakReference<Activity>
) : ScreenView {

    override val name: String
        get() = "settings"

    override val title: String?
        get() = nav.title

    /**
     * Always empty; a new map is returned on each read.
     */
    override val traits: Map<String, Any?>
        get() = mutableMapOf()

    override val path: String
        get() = nav.toUrlString(false)
}
