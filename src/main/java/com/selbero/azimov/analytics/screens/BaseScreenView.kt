package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

abstract class BaseScreenView(
    private val nav: Nav,
    embedded: Boolean,
    weakActivity: WeakReference<Activity>
) : ScreenView {
    /**
     * Subclasses start their extras from this map; "embedded" is always present, set once at
     * construction.
     */
    protected val baseExtras = mutableMapOf<String, Any>()

    init {
        baseExtras["embedded"] = embedded
    }

    override val title: String?
        get() = nav.title

    /**
     * Passes false to urlString, the same argument every screen view here uses.
     */
    override fun getPath(): String {
        return nav.urlString(false)
    }
}
