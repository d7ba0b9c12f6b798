package app.filters.screen

import android.app.Activity
import app.analytics.usecase.PageContext
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Represents the filter screen, implementing the `PageContext` interface to define
 * specific details about this screen within the application.
 *
 * @param nav The navigation object that provides context to the current nav state.
 * @param title The title of the filter screen, used for display purposes.
 */
class FilterScreen(
    nav: Nav,
    title: String?,
    weakActivity: WeakReference<Activity>
) : PageContext {
    /**
     * This fixed key is what identifies this page to PageContext consumers, independent of title
     * or path.
     */
    override val key = "filters"
    override val title: String = title.orEmpty()
    override val extras: MutableMap<String, Any> = mutableMapOf()
    /**
     * The activity is held weakly, so this screen object does not keep the Activity alive.
     */
    override val activity: WeakReference<Activity> = weakActivity
    /**
     * The path is computed once, at construction, from the nav state at that moment. Later changes
     * to nav are not reflected.
     */
    override val path: String = nav.toUrlString(false)
}
