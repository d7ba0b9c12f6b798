package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Reports the maps screen under a fixed name; title and path come from the Nav, so they follow
 * whatever destination opened it.
 */
class MapsScreenView(private val nav: Nav, override val weakActivity: WeakReference<Activity>) :
    ScreenView {
    override val name: String
        get() = "maps"

    override val title: String?
        get() = nav.title

    override val traits: Map<String, Any?>
        get() = mutableMapOf()

    override val path: String
        get() = nav.toUrlString(false)
}
