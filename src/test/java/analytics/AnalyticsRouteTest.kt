package analytics

import app.analytics.usecase.DefaultGroupUseCase
import app.core.model.Product
import app.user.Role
import app.user.User
import com.google.firebase.analytics.FirebaseAnalytics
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
            val events = sent<List<String>>("loggedEvents")
            assertTrue(events.toString(), "screen_v1" in events)

            val analytics = Product.getInstance().getModule(AnalyticsComponent::class.java)
            analytics.analyticsTrackUseCase.track(RichPushArrivedEvent("m1")) { it }
            assertTrue(events.toString(), "rich_push_arrived_v1" in events)

            analytics.analyticsManager.identify(User(42L, null, emptyList(), emptySet()))
            assertTrue(sent<String>("userId"), sent<String>("userId").endsWith(":::42"))

            (analytics.analyticsGroupUseCase as DefaultGroupUseCase).trackRole(Role("7", "Speaker"))
            val properties = sent<Map<String, String>>("userProperties")
            assertTrue(properties.toString(), properties["group_id"]!!.endsWith(":::7"))
            assertEquals("Speaker", properties["role_name"])
        }
    }
}
