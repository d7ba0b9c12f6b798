/*
 * Opens single routes on the stub backend and drives their screens: the message composer, a
 * conversation link that carries a message, the map, the live stream composer, the profile tiles
 * and search. Tests that sign in do it by writing a Sync_token into the current event's sync
 * preferences. The @After method removes that token again, so no test starts signed in because of
 * another.
 */
package com.selbero.azimov.fragments

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.services.SyncPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class FragmentRoutesTest {

    @After
    fun forgetTheToken() {
        // The token is keyed by the current event, the same key the tests use when they store it,
        // so this clears exactly what they wrote.
        SyncPrefs.clearToken(AppInfo.currentEventKey())
    }

    /**
     * A signed-in attendee's conversation: blank input is refused with an error; typed text is sent,
     * the field cleared and the message listed.
     */
    @Test
    fun messageComposerSendsTheTypedMessageIntoTheConversation() {
        Launcher.withBackend {
            // Any stored token is enough for the screen to treat the attendee as signed in; its
            // value is not checked here.
            SyncPrefs.getPrefs(AppInfo.currentEventKey()).putString("Sync_token", "signed-in")
            val activity = Launcher.launch("/messages?serial=1")
            val input = activity.findViewById<EditText>(ResourceIds.edit_text_message)
            val send = activity.findViewById<Button>(ResourceIds.btn_send)
            // Only spaces count as blank, so this send must be refused and leave an error on the
            // field instead of sending.
            input.setText("   ")
            send.performClick()
            assertNotNull(input.error)
            input.setText("See you at the keynote")
            send.performClick()
            // The send completes asynchronously, so the test settles before it checks that the
            // field is cleared and the message is listed.
            Launcher.settle(1000)
            assertEquals("", input.text.toString())
            assertTrue(Launcher.screenText(activity).contains("See you at the keynote"))
        }
    }

    /** A conversation opened with a message sends it once: the restored screen (a turned screen) does not send it again. */
    @Test
    fun theMessageOfTheLinkIsSentOnceAlsoWhenTheScreenIsRestored() {
        Launcher.withBackend {
            SyncPrefs.getPrefs(AppInfo.currentEventKey()).putString("Sync_token", "signed-in")
            val context = org.robolectric.RuntimeEnvironment.getApplication()
            Launcher.hostDevice(context)
            // The message travels in the link URL-encoded: %20 becomes a space, giving "Meet at
            // the booth".
            val intent = Launcher.intentFor(context, "/messages?serial=1&message=Meet%20at%20the%20booth")
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<android.app.Activity>
            val controller = org.robolectric.Robolectric.buildActivity(type, intent).setup()
            Launcher.screenShowing(controller.get(), "Meet at the booth")
            // Recreating stands in for a turned screen. The restored activity receives the same
            // intent, so it could send the message a second time.
            controller.recreate()
            Launcher.settle()
            val text = Launcher.screenShowing(controller.get(), "Meet at the booth")
            // Exactly one row must match. Two rows would mean the restore sent the message again;
            // zero would mean it was lost.
            assertEquals(text.toString(), 1, text.count { it == "Meet at the booth" })
            // The activity is built by hand, so the test takes it through pause, stop and destroy
            // itself.
            controller.pause().stop().destroy()
        }
    }

    /** The map is handed over once the map fragment's view is built, and its bottom bar offers the reset. */
    @Test
    fun mapRouteShowsTheVenueMapWithItsBottomBar() {
        Launcher.withBackend {
            val activity = Launcher.launch("/map")
            assertTrue(activity.findViewById<TextView>(ResourceIds.map_header_change) != null)
            assertTrue(Launcher.screenText(activity).contains("RESET MAP"))
        }
    }

    /** Post stays disabled until something is typed. */
    @Test
    fun liveStreamComposerEnablesPostOnceTextIsTyped() {
        Launcher.withBackend {
            val activity = Launcher.launch("/session_live_stream_compose")
            val post = activity.findViewById<TextView>(ResourceIds.btn_post)
            assertFalse(post.isEnabled)
            activity.findViewById<EditText>(ResourceIds.session_live_stream_composer_edit).setText("Question")
            assertTrue(post.isEnabled)
        }
    }

    /** The profile's tiles are the event's (its setting), a tile's type guessed from its link. */
    @Test
    fun profileRouteShowsTheTilesOfTheEventsSetting() {
        // The lambda receives the backend, whose settings the app reads. The tile setting is
        // therefore written before the route is launched.
        Launcher.withBackend { backend ->
            backend.data.settings["CONFIG_my_profile_tile"] =
                """[{"title": "My notes", "link_url": "/notes"}, {"title": "Venue site", "url": "https://example.org"}]"""
            val text = Launcher.screenText(Launcher.launch("/my_profile"))
            assertTrue(text.toString(), text.containsAll(listOf("My notes", "Venue site")))
            // Without this setting the profile shows an Inbox tile (see ScreenMToZRoutesTest). Its
            // absence shows that the event's tiles replace the default ones.
            assertFalse(text.toString(), text.contains("Inbox"))
        }
    }

    /** The search bar sits over the results; an empty search finds nothing. */
    @Test
    fun searchRouteShowsTheSearchBarOverItsResults() {
        Launcher.withBackend {
            val activity = Launcher.launch("/search")
            assertTrue(activity.findViewById<EditText>(ResourceIds.search_edit).isShown)
            assertTrue(Launcher.screenText(activity).contains("No results found"))
        }
    }
}
