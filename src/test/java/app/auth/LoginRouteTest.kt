package app.auth

import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.core.ticket.login.LoginFragment
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.AppPreferences
import com.selbero.azimov.services.AttendeeManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class LoginRouteTest {

    @After
    fun reopenThePreferences() {
        // The app's preferences stay open across tests; the next test opens its own.
        AppPreferences.reinitialize()
    }

    /** Types the credentials into the /login screen and taps its login button. */
    private fun logIn(username: String, password: String): Boolean {
        val activity = Launcher.launch("/login") as FragmentActivity
        val view = (activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as LoginFragment).requireView()
        view.findViewById<EditText>(ResourceIds.username).setText(username)
        view.findViewById<EditText>(ResourceIds.password).setText(password)
        Launcher.settle(1500)
        val loginButton = view.findViewById<Button>(ResourceIds.login_button)
        assertTrue(loginButton.isEnabled)
        loginButton.performClick()
        Launcher.settle()
        return AttendeeManager.getInstance().hasDownloaded()
    }

    @Test
    fun theBackendsAttendeeLogsInWithHerPassword() {
        Launcher.withBackend {
            assertTrue(logIn("lena.brandt@example.com", "northwind-2026"))
        }
    }

    @Test
    fun aWrongPasswordLeavesTheAppLoggedOut() {
        Launcher.withBackend {
            assertFalse(logIn("lena.brandt@example.com", "guess"))
        }
    }
}
