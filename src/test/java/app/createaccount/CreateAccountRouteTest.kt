package app.createaccount

import androidx.fragment.app.FragmentActivity
import app.config.LocalizedStrings
import com.selbero.azimov.ResourceIds
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class CreateAccountRouteTest {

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
}
