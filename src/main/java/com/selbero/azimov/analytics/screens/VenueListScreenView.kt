package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Reports the venue list under the fixed key "venue list", with title and path read from the Nav.
 */
class VenueListScreenView(
    private val nav: Nav,
    private val weakActivity: WeakReference<Activity>
) : ScreenView {

    override val activity: WeakReference<Activity>?
        get() = weakActivity

    override val key: String?
        get() = "venue list"

    override val title: String?
        get() = nav.title

    /**
     * A fresh empty map per read, so nothing added by a caller survives.
     */
    override val extras: Map<String, Any>
        get() = mutableMapOf()

    override fun getPath(): String {
        return nav.urlString(false)
    }

}
