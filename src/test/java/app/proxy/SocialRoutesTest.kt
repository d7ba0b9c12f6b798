/*
 * Runs the social screens end to end. Launcher starts a local backend, opens app routes in
 * activities and waits for text to appear. On the recommendation route, obj_types=e lists sessions
 * and obj_types=a lists attendees. Those tests read the rendered reasons and a pixel of the
 * attendee picture. The contact request test fills in the form, presses Send, then reads back from
 * the backend what it recorded, to check that the target serial and the message arrived.
 */
package app.proxy

import android.widget.EditText
import app.match.view.MatchCellView
import app.match.view.SuggestListFragment
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selbero.azimov.services.SyncPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher
import java.net.URL

/**
 * The social screens from the start, on the backend's matches and contact requests,
 * signed in as attendee 601 of the proxy.
 */
@RunWith(RobolectricTestRunner::class)
class SocialRoutesTest {

    /**
     * Stores an external user id and token in the current prefs, so the contact request goes out
     * as attendee 601.
     */
    private fun signIn() {
        SyncPrefs.getCurrentPrefs().putString("external_user_id", "601")
        SyncPrefs.getCurrentPrefs().putString("external_token", "token")
    }

    /**
     * Searches the view tree depth-first and returns the first matching view, the root included,
     * or null if none matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), match) } }

    /** The match screen of a logged-in attendee shows the backend's matches: sessions that share a topic, people who work where a speaker does. */
    @Test
    fun recommendationsOpenForALoggedInAttendee() {
        Launcher.withBackend {
            Launcher.logIn()
            val sessions = Launcher.screenShowing(Launcher.launch("/recommendations?obj_types=e"), "Schedules from Data")
            assertTrue(sessions.toString(), sessions.contains("Shares a topic with 1 session"))
            val activity = Launcher.launch("/recommendations?obj_types=a")
            val people = Launcher.screenShowing(activity, "Omar Said")
            assertTrue(people.toString(), people.contains("Works at Blue Finch"))
            // the attendee row shows the picture that the backend serves (a green square)
            val row = find(activity.window.decorView) { it is MatchCellView && it.match.source.name == "Omar Said" }!!
            val picture = (row.findViewById<ImageView>(app.recommendations.R.id.iv_image).drawable as BitmapDrawable).bitmap
            assertEquals(0xFF2E7D32.toInt(), picture.getPixel(picture.width / 2, picture.height / 2))
        }
    }

    /** The attendee tabs' matches tab opens the match screen by its route (on a first start, once the event database is in). */
    @Test
    fun theMatchesRouteOpensTheMatchScreen() {
        Launcher.withBackend { Launcher.launchShowing("/matches?obj_types=e", SuggestListFragment::class.java) }
    }

    @Test
    fun aContactRequestReachesTheProxy() {
        signIn()
        Launcher.withBackend { backend ->
            val activity = Launcher.launch("/contact_request?original_serial=602&category=attendee")
            (find(activity.window.decorView) { it is EditText } as EditText).setText("Please call me")
            find(activity.window.decorView) { it is TextView && it.text.toString() == "Send" }!!.performClick()
            // Gives the send request up to two seconds to reach the backend before the backend is
            // queried.
            Launcher.settle(2000)
            // Reads back the contact requests the backend recorded for sender 601 on this event.
            val sent = URL(backend.baseUrl + "v1/contact_me/demo-conf?sso_id=601").readText()
            assertTrue(sent.contains("602"))
            assertTrue(sent.contains("Please call me"))
        }
    }
}
