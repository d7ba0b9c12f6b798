package com.pritelor.core.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.pritelor.core.fragment.aroundme.AroundMeFragment
import com.pritelor.core.fragment.attendeetags.AttendeeTagsFragment
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.services.AttendeeManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.Launcher

/**
 * The screens of com/pritelor/core opened by their links against stubs/backend's event.
 */
@RunWith(RobolectricTestRunner::class)
class CoreScreensRouteTest {

    private fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), match) } }

    /** The debug screen stays hidden behind its unlock dialog until the password is given. */
    @Test
    fun debugOpensBehindItsUnlockDialog() {
        Launcher.withBackend {
            val activity = Launcher.launch("/debug") as FragmentActivity
            assertFalse(Launcher.screenText(activity).contains("Debug Mode"))
            val unlock = activity.supportFragmentManager.fragments.filterIsInstance<DebugFragment.DebugUnlockDialog>().last()
            val dialog = unlock.dialog as AlertDialog
            (find(dialog.window!!.decorView) { it is EditText } as EditText).setText("DEBUG_UNLOCK_PASSWORD")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Launcher.settle(500)
            val text = Launcher.screenText(activity)
            assertTrue("$text", text.containsAll(listOf("Debug Mode", "Configuration")))
        }
    }

    /** An attendee's tags, from the attendee database that a logged in attendee syncs. */
    @Test
    fun tagsListTheAttendeesTags() {
        Launcher.withBackend {
            Launcher.logIn()
            AttendeeManager.getInstance().syncAttendeeDb(RuntimeEnvironment.getApplication(), null)
            val until = System.currentTimeMillis() + 20_000
            do Launcher.settle(500) while (!AppInfo.getDownloadFlag() && System.currentTimeMillis() < until)
            val activity = Launcher.launchShowing("/tags?serial=601", AttendeeTagsFragment::class.java)
            val text = Launcher.screenShowing(activity, "Design")
            assertTrue("$text", text.containsAll(listOf("Android", "Design")))
            assertFalse("$text", text.contains("Robotics"))
        }
    }

    /** Around me without a beacon in range: the venues-in-range list is empty and says so. */
    @Test
    fun aroundMeShowsThatNoVenueIsInRange() {
        Launcher.withBackend {
            val activity = Launcher.launchShowing("/around_me", AroundMeFragment::class.java)
            val text = Launcher.screenText(activity)
            assertTrue("$text", text.contains("No venues nearby"))
        }
    }
}
