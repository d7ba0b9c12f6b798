package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Reports the schedule screen under the fixed key "schedule", with title and path read from the
 * Nav on each access.
 */
class ScheduleScreenView(
    private val nav: Nav,
    private val weakActivity: WeakReference<Activity>
) : ScreenView {

    override val activity: WeakReference<Activity>?
        get() = weakActivity

    override val key: String
        get() = "schedule"

    override val title: String?
        get() = nav.title

    /**
     * Built anew on every read, so it is always empty and caller changes are lost.
     */
    override val extras: Map<String, Any>
        get() = mutableMapOf()

    override fun getPath(): String {
        return nav.urlString(false)
    }
}
