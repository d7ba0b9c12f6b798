package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Reports the schedule screen under the fixed name "schedule", with title and path read from the
 * Nav on each access.
 */
class ScheduleScreenView(
    private val nav: Nav,
    override val weakActivity: WeakReference<Activity>
) : ScreenView {

    override val name: String
        get() = "schedule"

    override val title: String?
        get() = nav.title

    /**
     * Built anew on every read, so it is always empty and caller changes are lost.
     */
    override val traits: Map<String, Any?>
        get() = mutableMapOf()

    override val path: String
        get() = nav.toUrlString(false)
}
