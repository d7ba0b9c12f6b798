/*
 * Adds a game code through the open game screen's dialogs and expects the earned points in the
 * header. The test logs in, taps "Add code", picks a dialog list item, enters the code in the next
 * dialog and confirms it.
 */
package com.selbero.azimov.game

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import start.Launcher

/**
 * A code added on the open game screen (its own class: the login stays for the process).
 */
@RunWith(RobolectricTestRunner::class)
class GameCodeRouteTest {

    /**
     * Depth-first search for the first EditText in the view tree, used to find the input field of
     * the code dialog.
     */
    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    /** The header shows the points the code earned and the tabs keep their titles. */
    @Test
    fun aCodeAddedOnTheOpenGameShowsItsPoints() {
        Launcher.withBackend {
            Launcher.logIn()
            val activity = Launcher.launch("/game")
            val found = ArrayList<View>()
            activity.window.decorView.findViewsWithText(found, "Add code", View.FIND_VIEWS_WITH_TEXT)
            found.single().performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
            val enter = ShadowDialog.getLatestDialog() as AlertDialog
            editText(enter.window!!.decorView)!!.setText("booth-42")
            enter.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            // The header must show 50 points, and the tab titles ACTIONS and MY CODE must still be
            // there.
            val text = Launcher.screenShowing(activity, "50")
            assertTrue(text.toString(), text.containsAll(listOf("50", "ACTIONS", "MY CODE")))
        }
    }
}
