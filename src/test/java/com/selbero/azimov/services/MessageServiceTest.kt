/*
 * Robolectric tests of the attendee message wall against the Launcher test backend. One test logs
 * in through the login screen's own fields and button, then calls MessageService directly and
 * waits for its callback. The other logs in with Launcher.logIn and reads the texts shown by the
 * /psn screen.
 */
package com.selbero.azimov.services

import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.core.ticket.login.LoginFragment
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.AppPreferences
import com.selbero.azimov.content.Message2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MessageServiceTest {

    @After
    fun reopenThePreferences() {
        // The app's preferences stay open across tests; the next test opens its own.
        AppPreferences.reinitialize()
    }

    @Test
    fun theLoggedInAttendeeLoadsTheMessagesOfTheWall() {
        Launcher.withBackend {
            val login = Launcher.launch("/login") as FragmentActivity
            // requireView throws if the login fragment has no view yet, so the test fails here
            // rather than at a later lookup on a missing view.
            val view = (login.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as LoginFragment).requireView()
            view.findViewById<EditText>(ResourceIds.username).setText("lena.brandt@example.com")
            view.findViewById<EditText>(ResourceIds.password).setText("northwind-2026")
            // The settle after typing runs pending work before the click, so the button acts on
            // the username and password already entered.
            Launcher.settle(1500)
            view.findViewById<Button>(ResourceIds.login_button).performClick()
            Launcher.settle()
            // The login counts as complete only once the attendee manager reports that its
            // download has finished.
            assertTrue(AttendeeManager.getInstance().hasDownloaded())

            // The wall as the /psn screen's loader asks for it, newest first.
            val loaded = ArrayBlockingQueue<List<Message2>>(1)
            // A queue with room for one item carries the callback's list back to the test thread,
            // and both extra arguments are null for the request described above.
            MessageService.getInstance().fetchMessagesSince({ loaded.add(it) }, null, null)
            // poll gives null if no list arrives within 20 seconds, and !! turns that null into a
            // test failure.
            val wall = loaded.poll(20, TimeUnit.SECONDS)!!
            // Order matters here: the later post is expected first.
            assertEquals(listOf("Who is going to the offline-first talk?", "Great opening keynote!"), wall.map { it.message })
        }
    }

    /** Logged in, once the attendee database is synced, /psn (the attendees' stream) shows the posts of the wall. */
    @Test
    fun theAttendeesStreamShowsTheWallAfterALogin() {
        Launcher.withBackend {
            Launcher.logIn()
            // screenShowing waits for the given text and returns the screen's texts, which are
            // also used as the assert message so a failure shows what was on screen.
            val text = Launcher.screenShowing(Launcher.launch("/psn"), "Great opening keynote!")
            assertTrue(text.toString(), text.containsAll(listOf("Who is going to the offline-first talk?", "Great opening keynote!")))
        }
    }
}
