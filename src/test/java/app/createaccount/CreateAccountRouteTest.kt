/*
 * Launches the create-account route against the test backend. The first test checks for the
 * CreateAccountFragment, its submit button and the fields that the event's settings define. The
 * second test fills those fields and submits them. It then checks that the attendee data was
 * downloaded and that the new credentials log in afterwards.
 */
package app.createaccount

import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.config.LocalizedStrings
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.AppPreferences
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.services.FormSubmitter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class CreateAccountRouteTest {

    @After
    fun reopenThePreferences() {
        // The app's preferences (the new account's login) stay open across tests; the next test opens its own.
        AppPreferences.reinitialize()
    }

    @Test
    fun createAccountRouteShowsTheFormWithItsSubmitButton() {
        Launcher.withBackend {
            val activity = Launcher.launch("/create_account") as FragmentActivity
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is CreateAccountFragment)
            assertTrue(Launcher.screenText(activity).contains(LocalizedStrings.getCreateAccountSubmitButtonTitle()))
            // The form's fields come from the event's settings.
            assertTrue(Launcher.screenText(activity).containsAll(listOf("Your name", "Email", "Password", "Repeat the password")))
        }
    }

    @Test
    fun aSubmittedFormCreatesTheAccountAndLogsItIn() {
        Launcher.withBackend {
            val activity = Launcher.launch("/create_account") as FragmentActivity
            // Each row is a ViewGroup whose second child is the text field, and the rows follow
            // the order of the values.
            val rows = activity.findViewById<ViewGroup>(ResourceIds.ll_rows)
            // Name, email, password and its repeat, in form order.
            val values = listOf("Mira Holm", "mira.holm@example.com", "lantern-2026", "lantern-2026")
            values.forEachIndexed { i, value -> (rows.getChildAt(i) as ViewGroup).getChildAt(1).let { (it as EditText).setText(value) } }
            // Nothing is downloaded before submission, so the later check shows that the submit
            // caused it.
            assertFalse(AttendeeManager.getInstance().hasDownloaded())
            activity.findViewById<Button>(ResourceIds.btn_action).performClick()
            Launcher.settle()
            // The backend knows the new account's session and its password.
            assertTrue(AttendeeManager.getInstance().hasDownloaded())
            var loggedIn: Boolean? = null
            (AttendeeManager.getInstance() as FormSubmitter).submitLogin(null, "mira.holm@example.com", "lantern-2026") { loggedIn = it }
            Launcher.settle(2000)
            assertEquals(true, loggedIn)
        }
    }
}
