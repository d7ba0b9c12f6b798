/*
 * Describes the schedule page for analytics: a fixed key, a weak reference to the hosting
 * activity, and a path and title read from the Nav once at construction.
 */
package app.schedule.analytics

import android.app.Activity
import app.analytics.usecase.PageContext
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

class ScheduleDestination(
    nav: Nav,
    weakActivity: WeakReference<Activity>
) : PageContext {

    private val name = "schedule"
    private val activityRef = weakActivity
    /**
     * Starts empty. extras returns this same mutable map each time, so entries callers add persist
     * on the instance.
     */
    private val params = mutableMapOf<String, Any>()

    override val key: String
        get() = name
    override val extras: MutableMap<String, Any>
        get() = params
    override val activity: WeakReference<Activity>
        get() = activityRef
    override val path: String = nav.toUrlString(false)
    override val title = nav.title
}
