package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Reports the settings screen under the fixed key "settings"; title and path come from the Nav.
 */
class SettingsScreenView(
    private val nav: Nav,
    private val weakActivity: WeakReference<Activity>
) : ScreenView {

    override val activity: WeakReference<Activity>?
        get() = weakActivity

    override val key: String
        get() = "settings"

    override val title: String?
        get() = nav.title

    /**
     * Always empty; a new map is returned on each read.
     */
    override val extras: Map<String, Any>
        get() = mutableMapOf()

    override fun getPath(): String {
        return nav.urlString(false)
    }
}
