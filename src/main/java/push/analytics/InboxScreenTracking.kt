/*
 * Fills the analytics screen fields once at construction: a fixed name, the title from the nav's
 * title parameter (possibly null), and the nav's path, or /richpush when it has none.
 */
package push.analytics

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * The push inbox screen as analytics sees it, reached through [nav].
 */
class InboxScreenTracking(private val nav: Nav, override val weakActivity: WeakReference<Activity>) : ScreenView {
    override val name: String = "push_inbox"
    override val title: String? = nav.getParam("title")
    override val path: String = nav.path ?: "/richpush"
    override val traits: Map<String, Any?> = emptyMap()
}
