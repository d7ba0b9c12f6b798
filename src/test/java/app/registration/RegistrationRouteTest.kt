/*
 * Drives the app's screens through Launcher against the backend. It opens a session's details by
 * route, taps Register, and reads the screen's text or the newest dialog. texts collects the
 * visible, non-blank text of a view tree depth-first. tap finds a view by its exact text, climbs
 * to a clickable ancestor, clicks it and lets the app settle for 2000 before the caller reads the
 * screen.
 */
package app.registration

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selbero.azimov.services.SyncPrefs
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import start.Launcher

/**
 * Registering for the backend's sessions from their details, signed in as an attendee of the proxy:
 * the keynote's Q&A, which overlaps the keynote, is refused by the conflict lock the event turns on.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationRouteTest {

    private fun texts(view: View): List<String> = when {
        // A hidden view adds nothing, and neither does anything under it.
        !view.isShown -> emptyList()
        // Null or blank text is dropped, so only readable labels are listed.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tap(root: View, text: String) {
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // The failure message lists the visible texts, showing what was on screen instead.
        var view = find(root) ?: throw AssertionError("no '$text' in ${texts(root)}")
        // Labels usually sit inside a clickable row, so parents are climbed until one accepts
        // clicks.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        Launcher.settle(2000)
    }

    @Test
    fun anAttendeeRegistersForASessionAndAnOverlappingOneIsRefused() {
        SyncPrefs.getCurrentPrefs().putString("external_user_id", "601")
        SyncPrefs.getCurrentPrefs().putString("external_token", "token")
        Launcher.withBackend {
            val first = Launcher.launch("/event?serial=101")
            tap(first.window.decorView, "Register")
            assertTrue(Launcher.screenText(first).contains("Unregister"))
            // The first screen is left before the second launch, so the screen read next is the
            // second session's.
            Launcher.leave(first)

            val second = Launcher.launch("/event?serial=110")
            tap(second.window.decorView, "Register")
            // The refusal appears as a dialog, so its own window is searched, not the screen
            // behind it.
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("Time conflict", "Keep my registration")))
            // The second session still offers Register, so the refused registration was not made.
            assertTrue(Launcher.screenText(second).contains("Register"))
        }
    }
}
