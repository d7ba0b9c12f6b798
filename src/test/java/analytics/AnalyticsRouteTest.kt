/*
 * Launches the app against a backend and reads private fields of the FirebaseAnalytics instance by
 * reflection. It checks that a screen view, a tracked push event, a user id, group properties, a
 * side-menu click and a login all reach the analytics service.
 */
package analytics

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics.usecase.DefaultGroupUseCase
import app.core.model.Product
import app.user.Role
import app.user.User
import com.google.firebase.analytics.FirebaseAnalytics
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import push.analytics.RichPushArrivedEvent
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class AnalyticsRouteTest {

    /** What the analytics service (the stand-in) was handed. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> sent(field: String): T = FirebaseAnalytics::class.java.getDeclaredField(field)
        .apply { isAccessible = true }.get(FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())) as T

    @Test
    fun screenViewsEventsUsersAndGroupsReachTheAnalyticsService() {
        Launcher.withBackend {
            Launcher.launch("/event?serial=101")
            // Read once and checked again after later events, so the test relies on the field
            // holding one list that grows.
            val events = sent<List<String>>("loggedEvents")
            assertTrue(events.toString(), "screen_v1" in events)

            val analytics = Product.getInstance().getModule(AnalyticsComponent::class.java)
            analytics.analyticsTrackUseCase.track(RichPushArrivedEvent("m1")) { it }
            assertTrue(events.toString(), "rich_push_arrived_v1" in events)

            analytics.analyticsManager.identify(User(42L, null, emptyList(), emptySet()))
            // Only the suffix after ":::" is checked, which is the user's id 42.
            assertTrue(sent<String>("userId"), sent<String>("userId").endsWith(":::42"))

            (analytics.analyticsGroupUseCase as DefaultGroupUseCase).trackRole(Role("7", "Speaker"))
            val properties = sent<Map<String, String>>("userProperties")
            // Likewise the role id "7" ends group_id, while role_name holds the name as it is.
            assertTrue(properties.toString(), properties["group_id"]!!.endsWith(":::7"))
            assertEquals("Speaker", properties["role_name"])
        }
    }

    /** The login's preferences stay open across tests; the next test opens its own. */
    @After
    fun reopenThePreferences() = AppPreferences.reinitialize()

    @Test
    fun aSideMenuTapAndALoginReachTheAnalyticsService() {
        Launcher.withBackend {
            val activity = Launcher.launch("/schedule")
            activity.findViewById<DrawerLayout>(ResourceIds.drawer_layout).openDrawer(GravityCompat.START, false)
            Launcher.screenShowing(activity, "About")
            // Recursive search: true for a TextView reading exactly "About", or for a ViewGroup
            // with such a view anywhere below it.
            fun shows(view: View): Boolean = view is TextView && view.text.toString() == "About" ||
                view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it)) }
            val list = activity.findViewById<RecyclerView>(ResourceIds.left_drawer)
            (0 until list.childCount).map { list.getChildAt(it) }.first { shows(it) }.performClick()
            val events = sent<List<String>>("loggedEvents")
            assertTrue(events.toString(), "side_menu_navigation_click_v1" in events)
            Launcher.logIn()
            assertTrue(events.toString(), "login_v1" in events)
        }
    }
}
