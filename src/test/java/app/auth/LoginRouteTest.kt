/*
 * Runs the login screens end to end against a backend through Launcher. It covers the password
 * form via logIn, the attendee database download after a login, the logout confirmation, the roles
 * screen and side-menu entry, and a rejected password. It also covers the passwordless form, whose
 * link request, outbox link and challenge page are checked through onThePasswordlessForm. Success
 * is judged by AttendeeManager having downloaded the attendee and by whether the form's activity
 * is finishing.
 */
package app.auth

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.core.ticket.login.LoginFragment
import com.google.android.material.textfield.TextInputLayout
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.Settings2
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.Attendee
import com.selbero.azimov.content.AppPreferences
import com.selbero.azimov.content.CacheManager
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.Navigator
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher
import android.os.Looper
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginRouteTest {

    @After
    fun reopenThePreferences() {
        // The app's preferences stay open across tests; the next test opens its own.
        AppPreferences.reinitialize()
    }

    /** The activity of the last /login screen. */
    private lateinit var activity: FragmentActivity

    /** Types the credentials into the /login screen and taps its login button. */
    private fun logIn(username: String, password: String): Boolean {
        // Each call launches a fresh /login screen and keeps its activity for the caller's checks;
        // the form lives in the LoginFragment held in frame_master.
        activity = Launcher.launch("/login") as FragmentActivity
        val view = (activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as LoginFragment).requireView()
        view.findViewById<EditText>(ResourceIds.username).setText(username)
        view.findViewById<EditText>(ResourceIds.password).setText(password)
        // Gives the form 1500 ms to react to the typed text before the button's enabled state is
        // asserted.
        Launcher.settle(1500)
        val loginButton = view.findViewById<Button>(ResourceIds.login_button)
        assertTrue(loginButton.isEnabled)
        loginButton.performClick()
        Launcher.settle()
        // True only once the attendee manager has downloaded the attendee, which the tests treat
        // as a successful login.
        return AttendeeManager.getInstance().hasDownloaded()
    }

    /** A login leaves the form, as back does. */
    @Test
    fun theBackendsAttendeeLogsInWithHerPassword() {
        Launcher.withBackend {
            assertTrue(logIn("lena.brandt@example.com", "northwind-2026"))
            assertTrue(activity.isFinishing)
        }
    }

    /**
     * The login answer grants the attendee list; the main activity's helpers (ActivityLifecycleObserver) sync it,
     * and the database pulled is attached to each screen's event database.
     */
    @Test
    fun afterALoginTheAttendeeDatabaseIsAttachedToANewScreensDatabase() {
        Launcher.withBackend {
            Launcher.logIn()
            // The login answer must already allow syncing before the wait starts.
            assertTrue(AttendeeManager.getInstance().canSyncAttendees())
            val until = System.currentTimeMillis() + 20_000
            // Waits in 500 ms steps, at least once, for up to 20 s until the download flag is set;
            // on timeout it falls through and the name check reports the failure.
            do Launcher.settle(500) while (!AppInfo.getDownloadFlag() && System.currentTimeMillis() < until)
            // Launched only after the wait, so the new screen's database can be attached to the
            // downloaded one.
            Launcher.launch("/schedule")
            assertEquals("Omar Said", Attendee(602).name)
        }
    }

    /** The main activity runs the product's logout handler: a logout is confirmed on the screen shown. */
    @Test
    fun aLogoutIsConfirmedOnTheScreenShown() {
        Launcher.withBackend {
            Launcher.logIn()
            val activity = Launcher.launch("/schedule")
            // Navigates on the /schedule activity now showing, where the confirmation must appear.
            Navigator.navigate(Nav("/logout"))
            // the message shows for a moment: read before the clock moves on
            shadowOf(Looper.getMainLooper()).idle()
            val text = Launcher.screenText(activity)
            assertTrue(text.toString(), text.contains("You have been logged out."))
        }
    }

    /** The login answer's roles reach /roles and show the side menu's entry for them; a logout takes both away. */
    @Test
    fun theAttendeesRolesShowAtRolesAndInTheSideMenuUntilALogout() {
        Launcher.withBackend {
            // Opens the drawer without animation and returns what the screen shows, as read by
            // screenShowing with "About".
            fun shown(activity: android.app.Activity): List<String> {
                activity.findViewById<androidx.drawerlayout.widget.DrawerLayout>(ResourceIds.drawer_layout).openDrawer(androidx.core.view.GravityCompat.START, false)
                return Launcher.screenShowing(activity, "About")
            }
            val before = Launcher.launch("/roles")
            // Before a login the side menu has no "My roles" entry.
            assertFalse(shown(before).contains("My roles"))
            Launcher.logIn()
            // The screen already open gains the entry after the login, without being launched
            // again.
            assertTrue(Launcher.screenShowing(before, "My roles").contains("My roles"))
            val activity = Launcher.launch("/roles")
            assertTrue(shown(activity).containsAll(listOf("Speaker", "My roles")))
            Navigator.navigate(Nav("/logout"))
            Launcher.settle()
            // After the logout, /roles is opened again and neither the role nor the entry may
            // remain.
            Navigator.navigate(Nav("/roles"))
            Launcher.settle()
            val text = shown(activity)
            assertTrue(text.toString(), text.none { it == "Speaker" || it == "My roles" })
        }
    }

    @Test
    fun aWrongPasswordLeavesTheAppLoggedOut() {
        Launcher.withBackend {
            // A rejected password leaves the attendee not downloaded and the form open.
            assertFalse(logIn("lena.brandt@example.com", "guess"))
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun theMagicLinkIsSentToAValidAddressAndItsTokensLogIn() {
        // The backend passed in also serves the outbox read below.
        Launcher.withBackend { backend ->
            onThePasswordlessForm { _, login ->
                val view = login.requireView()
                val email = view.findViewById<TextInputLayout>(ResourceIds.til_passwordless_username)
                val send = view.findViewById<Button>(ResourceIds.request_magic_link_button)

                // Text without a domain keeps the send button disabled and sets an error on the
                // field.
                email.editText!!.setText("lena.brandt")
                Launcher.settle(1500)
                assertFalse(send.isEnabled)
                assertNotNull(email.error)

                email.editText!!.setText("lena.brandt@example.com")
                Launcher.settle(1500)
                send.performClick()
                Launcher.settle()
                // After sending, the confirmation shows the address that was typed.
                assertEquals("lena.brandt@example.com", view.findViewById<TextView>(ResourceIds.user_email_address).text.toString())
            }

            // The backend's outbox for that address must hold exactly one line, the link; single()
            // throws otherwise.
            val link = URL(backend.baseUrl + "outbox?email=lena.brandt@example.com").readText().lines().single()
            assertFalse(AttendeeManager.getInstance().hasDownloaded())
            // Opening the link logs in, so the attendee is downloaded afterwards.
            Launcher.launch(link)
            assertTrue(AttendeeManager.getInstance().hasDownloaded())
        }
    }

    /** The backend challenges the third request for a link: the challenge page shows in place of the form. */
    @Test
    fun aChallengedLinkRequestShowsTheChallengePage() {
        Launcher.withBackend {
            onThePasswordlessForm { activity, login ->
                val view = login.requireView()
                view.findViewById<TextInputLayout>(ResourceIds.til_passwordless_username).editText!!.setText("lena.brandt@example.com")
                Launcher.settle(1500)
                view.findViewById<Button>(ResourceIds.request_magic_link_button).performClick()
                Launcher.settle()
                // With the first request, these two resends make three requests.
                repeat(2) {
                    view.findViewById<Button>(ResourceIds.did_not_receive_button).performClick()
                    Launcher.settle()
                }
                // The same LoginFragment stays in frame_master, with its webview container now
                // visible.
                assertSame(login, activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master))
                assertEquals(View.VISIBLE, view.findViewById<View>(ResourceIds.webview_container).visibility)
            }
        }
    }

    /** Opens /passwordless_login over the schedule with the event's setting that turns the login to that form on. */
    private fun onThePasswordlessForm(block: (FragmentActivity, LoginFragment) -> Unit) {
        val activity = Launcher.launch("/schedule") as FragmentActivity
        // Cache key of the event setting with "false" as its default; it is set true before
        // navigating so that /passwordless_login shows the passwordless form.
        val magicLinkSetting = Settings2.buildCacheKey("CONFIG_login_magic_link_enabled", "false")
        CacheManager.getInstance().put(magicLinkSetting, true)
        try {
            Navigator.navigate(Nav("/passwordless_login"))
            Launcher.settle()
            block(activity, activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as LoginFragment)
        } finally {
            // Runs even when the block fails, so later tests see the setting off again.
            CacheManager.getInstance().put(magicLinkSetting, false)
        }
    }
}
