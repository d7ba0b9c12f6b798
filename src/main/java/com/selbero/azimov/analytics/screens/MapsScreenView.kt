package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Reports the maps screen under a fixed key; title and path come from the Nav, so they follow
 * whatever destination opened it.
 */
class MapsScreenView(private val nav: Nav, private val weakActivity: WeakReference<Activity>) :
    ScreenView {
    override val activity: WeakReference<Activity>?
        get() = weakActivity

    override val key: String?
        get() = "maps"

    override val title: String?
        get() = nav.title

    override val extras: Map<String, Any>
        get() = mutableMapOf()

    override fun getPath(): String {
        return nav.urlString(false)
    }
}
