/*
 * Covers the push inbox route, the handling of a received push, the opening of a notification, and
 * device tagging by the push component, all against the UAirship shared instance. Messages are
 * placed straight into the inbox's private messages list by reflection and cleared after each
 * test. Screens are built as a DualPanelActivity, navigated with Navigator to "/richpush", and
 * polled with Launcher.settle until the expected text appears. The autopilot test registers an
 * event bus subscriber around a simulated receipt. It then opens the notification's deep link in a
 * new activity inside Launcher.withBackend.
 */
package push.messages

import android.os.Bundle
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.R
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.util.Navigator
import com.pritelor.push.urbanairship.UrbanAirshipMessageFragment
import com.urbanairship.UAirship
import com.urbanairship.richpush.RichPushInbox
import com.urbanairship.richpush.RichPushMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import push.messages.view.PushInboxFragment
import start.Launcher
import java.util.Date
import java.util.TimeZone
import android.content.Intent
import android.net.Uri
import app.core.model.Product
import com.pritelor.push.urbanairship.ComponentStarter
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.events.MessagesUpdatedEvent
import com.squareup.otto.Subscribe
import com.urbanairship.push.NotificationInfo
import com.urbanairship.push.PushMessage
import org.robolectric.RuntimeEnvironment
import push.PushAppComponent

@RunWith(RobolectricTestRunner::class)
class PushInboxRouteTest {

    /** The push service's inbox, as if it had delivered these messages. */
    @Suppress("UNCHECKED_CAST")
    private val delivered = RichPushInbox::class.java.getDeclaredField("messages")
        .apply { isAccessible = true }.get(UAirship.shared().inbox) as MutableList<RichPushMessage>

    /**
     * The shared inbox outlives each test, so without this clear the messages would leak into the
     * empty-inbox test.
     */
    @After
    fun emptyInbox() = delivered.clear()

    @Test
    fun inboxRouteListsThePushMessagesAndARowOpensItsMessage() {
        val sent = Date(System.currentTimeMillis() - 3_600_000)
        // The row is expected to show this extra's text next to the message title.
        val extras = Bundle().apply { putString("com.urbanairship.listing.field1", "Doors open at 9") }
        delivered.add(RichPushMessage("m1", "Welcome", extras, sent, null, false, false))
        // "m2" differs from "m1" in its extras and its last flag. The test expects "m2" not to be
        // listed.
        delivered.add(RichPushMessage("m2", "Gone", Bundle(), sent, null, false, true))

        val controller = Robolectric.buildActivity(DualPanelActivity::class.java).setup()
        val activity = controller.get()
        Navigator.navigate(Nav("/richpush"))
        // The inbox loads off the main thread; on a busy machine that can take several seconds.
        val until = System.currentTimeMillis() + 20_000
        // Each pass settles for 500 ms, and the loop ends when "Welcome" shows or 20 seconds pass.
        // A timeout is then reported by the assertions that follow.
        do Launcher.settle(500) while ("Welcome" !in Launcher.screenText(activity) && System.currentTimeMillis() < until)

        assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is PushInboxFragment)
        val text = Launcher.screenText(activity)
        assertTrue(text.toString(), text.containsAll(listOf("Welcome", "Doors open at 9")))
        assertTrue(text.toString(), "Gone" !in text)

        val list = activity.findViewById<RecyclerView>(R.id.rv_push_inbox)
        // There is one row because "m2" is left out.
        assertEquals(1, list.adapter!!.itemCount)
        // Clicking the row is expected to replace the master frame's fragment with the message
        // fragment.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is UrbanAirshipMessageFragment)
        controller.destroy()
    }

    @Test
    fun anEmptyInboxShowsItsEmptyStateTitle() {
        val controller = Robolectric.buildActivity(DualPanelActivity::class.java).setup()
        val activity = controller.get()
        Navigator.navigate(Nav("/richpush"))
        val until = System.currentTimeMillis() + 20_000
        // The loop polls the same way as above, ending when the empty-state title shows or 20
        // seconds pass.
        do Launcher.settle(500) while ("No messages yet" !in Launcher.screenText(activity) && System.currentTimeMillis() < until)
        assertTrue(Launcher.screenText(activity).toString(), "No messages yet" in Launcher.screenText(activity))
        controller.destroy()
    }

    @Test
    fun theAppsAutopilotHandsAReceivedPushToTheAppAndItsNotificationOpensItsLink() {
        val app = RuntimeEnvironment.getApplication()
        // The push service's provider took off with the manifest's autopilot as the app started.
        shadowOf(Looper.getMainLooper()).idle()
        val updates = ArrayList<MessagesUpdatedEvent>()
        // The anonymous object's method carries Otto's @Subscribe annotation so the bus finds it
        // as a handler.
        val subscriber = object {
            @Subscribe
            fun onMessagesUpdated(event: MessagesUpdatedEvent) {
                updates.add(event)
            }
        }
        EventBus.register(subscriber)
        val received = PushMessage(Bundle().apply { putString(PushMessage.EXTRA_RICH_PUSH_ID, "m1") })
        // Every registered push listener is invoked directly with a push carrying rich push id
        // "m1".
        UAirship.shared().pushManager.pushListeners.forEach { it.onPushReceived(received, true) }
        EventBus.unregister(subscriber)
        // The subscriber is unregistered before the check, so exactly the one update from this
        // receipt is counted.
        assertEquals(1, updates.size)

        // The link is the app's URL scheme string followed by ":///richpush".
        val link = app.getString(R.string.app_url_scheme) + ":///richpush"
        val push = PushMessage(Bundle().apply { putString("deeplink", link) })
        // The notification listener must report that it handled the open. The activity it started
        // must carry the link as its data.
        assertTrue(UAirship.shared().pushManager.notificationListener.onNotificationOpened(NotificationInfo(push, 1, null)))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Uri.parse(link), opened.data)
        // The link opens the app's screen of that route, as the manifest's app link does, once the event database is in.
        Launcher.withBackend {
            Launcher.hostDevice(app)
            // The started intent is copied and aimed at DualPanelActivity, so that activity
            // receives the link as its data.
            val controller = Robolectric.buildActivity(DualPanelActivity::class.java,
                Intent(opened).setClass(app, DualPanelActivity::class.java)).setup()
            val until = System.currentTimeMillis() + 30_000
            // Polls for up to 30 seconds until the master frame holds any fragment.
            do Launcher.settle(500) while (controller.get().supportFragmentManager.findFragmentById(ResourceIds.frame_master) == null && System.currentTimeMillis() < until)
            assertTrue(controller.get().supportFragmentManager.findFragmentById(ResourceIds.frame_master) is PushInboxFragment)
            controller.destroy()
        }
    }

    @Test
    fun startingThePushComponentTagsTheDevice() {
        val push = Product.getInstance().getModule(PushAppComponent::class.java)
        // The starter is run directly on the test thread with the push component set on it.
        ComponentStarter().apply { setComponent(push) }.run()
        shadowOf(Looper.getMainLooper()).idle()
        val tags = UAirship.shared().channel.tags
        // The tags must include "device/android" and the timezone tag; with a default zone of UTC,
        // for example, that tag is "timezone/UTC".
        assertTrue(tags.toString(), tags.containsAll(listOf("device/android", "timezone/" + TimeZone.getDefault().id)))
    }
}
