/*
 * Drives the survey screens in Robolectric as a logged-in user against the test backend. Surveys
 * are opened by route and answered through their widgets. They are then left and reopened to prove
 * the answers persist on the device, and finally submitted. The backend's stored answers are read
 * back over HTTP and compared as JSON text per question. The helpers work together: row scrolls
 * the list to reach rows not yet laid out, submit scrolls to the end to reach the button, and
 * findText finds views by exact text.
 */
package app.survey

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.google.gson.JsonParser
import com.selbero.azimov.content.AppPreferences
import org.junit.After
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.ResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import java.net.URL
import com.pritelor.library.feature.surveys.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class SurveyRouteTest {

    /**
     * Reinitializing after each test keeps preference values written during one test from reaching
     * the next.
     */
    @After
    fun reopenThePreferences() = AppPreferences.reinitialize()

    /**
     * Logged in, a session's survey opens from its link; its rating, yes/no and text questions are
     * answered, kept on the device (the survey opened again shows them) and reach the backend on submit.
     */
    @Test
    fun aSessionsSurveyIsAnsweredKeptAndSubmitted() {
        Launcher.withBackend { backend ->
            Launcher.logIn()
            // Routes to the surveys linked to session 101; the same route is reused to reopen the
            // screen.
            val route = "/surveys?obj_types=session&id=101"
            val activity = Launcher.launch(route)
            val text = Launcher.screenText(activity)
            assertTrue(text.toString(), text.containsAll(listOf("Session feedback", "Would you attend again?")))
            val rating = row(activity, "How useful was this session?").findViewById<SeekBar>(R.id.sb_survey_slider)
            // One DPAD_RIGHT press moves the slider one step; the reopened screen must then show
            // 4.
            rating.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
            Launcher.settle(1000)
            (row(activity, "Would you attend again?").let { findText(it, "Yes") })!!.performClick()
            Launcher.settle(1000)
            row(activity, "Comments").findViewById<EditText>(R.id.et_survey_question_item).setText("Clear talk")
            Launcher.settle(1000)
            // Leaving and relaunching the same route shows whether the answers were kept on the
            // device.
            Launcher.leave(activity)

            val again = Launcher.launch(route)
            assertEquals(4, row(again, "How useful was this session?").findViewById<SeekBar>(R.id.sb_survey_slider).progress)
            assertTrue((findText(row(again, "Would you attend again?"), "Yes") as CompoundButton).isChecked)
            assertEquals("Clear talk", row(again, "Comments").findViewById<EditText>(R.id.et_survey_question_item).text.toString())
            submit(again)
            // The backend holds each value as JSON: the rating as a bare number, the yes/no choice
            // as its quoted option id and the comment as a quoted string.
            assertEquals(mapOf("sv1q1" to "4", "sv1q2" to "\"sv1q2y\"", "sv1q3" to "\"Clear talk\""), held(backend))
        }
    }

    /** The event's survey: its multi and single select questions are answered, kept and submitted. */
    @Test
    fun theEventsSurveyIsAnsweredKeptAndSubmitted() {
        Launcher.withBackend { backend ->
            Launcher.logIn()
            val activity = Launcher.launch("/surveys")
            assertTrue(Launcher.screenText(activity).toString(), Launcher.screenText(activity).contains("Conference survey"))
            // Both options of the multi-select question are clicked, each given time to take
            // effect before the next.
            listOf("Mobile", "Data").forEach {
                findText(row(activity, "Which tracks did you follow?"), it)!!.performClick()
                Launcher.settle(1000)
            }
            findText(row(activity, "How did you hear of us?"), "A friend")!!.performClick()
            Launcher.settle(1000)
            Launcher.leave(activity)

            val again = Launcher.launch("/surveys")
            // Only "Data" is checked on screen here; the held values below must list both chosen
            // options.
            assertTrue((findText(row(again, "Which tracks did you follow?"), "Data") as CompoundButton).isChecked)
            assertTrue((findText(row(again, "How did you hear of us?"), "A friend") as CompoundButton).isChecked)
            submit(again)
            assertEquals(mapOf("sv2q1" to "[\"sv2q1m\",\"sv2q1d\"]", "sv2q2" to "\"sv2q2f\""), held(backend))
        }
    }

    /** A session's details lead to its related surveys: its own and its category's. */
    @Test
    fun aSessionsDetailsOpenItsRelatedSurveys() {
        Launcher.withBackend {
            Launcher.logIn()
            val details = Launcher.launch("/event?serial=101")
            // The Surveys label itself may not be clickable, so the loop climbs to its nearest
            // clickable ancestor.
            var section: View = findText(details.window.decorView, "Surveys") ?: throw AssertionError(Launcher.screenText(details).toString())
            while (!section.isClickable) section = section.parent as View
            section.performClick()
            assertTrue(Launcher.screenShowing(details, "Session feedback").toString(), Launcher.screenText(details).contains("Session feedback"))
            // row throws when the text is absent, so this line checks that a second survey's
            // question is listed beside the session's own.
            row(details, "Did the tracks suit you?")
        }
    }

    /** Feedback given on a starred session moves it from PENDING to COMPLETED at /feedback once the attendee's data syncs (/favorites syncs on load). */
    @Test
    fun feedbackGivenMovesTheSessionToCompleted() {
        Launcher.withBackend {
            Launcher.logIn()
            val details = Launcher.launch("/event?serial=101")
            (findText(details.window.decorView, "ADD TO MY FAVORITES")!!.parent as View).performClick()
            Launcher.settle(1000)
            Launcher.leave(details)
            val survey = Launcher.launch("/surveys?obj_types=session&id=101")
            findText(row(survey, "Would you attend again?"), "Yes")!!.performClick()
            Launcher.settle(1000)
            submit(survey)
            Launcher.leave(survey)
            Launcher.leave(Launcher.launch("/favorites"))
            val feedback = Launcher.launch("/feedback") as FragmentActivity
            // The master fragment's children are taken in order as the pending list and then the
            // completed list; destructuring throws if there are fewer than two.
            val (pending, completed) = feedback.supportFragmentManager.findFragmentById(ResourceIds.frame_master)!!
                .childFragmentManager.fragments.map { it.requireView() }
            assertNull(findText(pending, "Opening Keynote"))
            assertNotNull(findText(completed, "Opening Keynote"))
        }
    }

    /** The row of the surveys list that shows the text, scrolled to. */
    private fun row(activity: Activity, text: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.rv_surveys)
        // RecyclerView lays out only rows near the visible area, so each position is scrolled to
        // and given time before its view is looked up; a position still without a view is skipped.
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            Launcher.settle(300)
            val row = list.layoutManager!!.findViewByPosition(position) ?: continue
            if (findText(row, text) != null) return row
        }
        // Reached only when no row holds the text; the message carries the whole screen text.
        throw AssertionError("No \"$text\" in ${Launcher.screenText(activity)}")
    }

    private fun submit(activity: Activity) {
        val list = activity.findViewById<RecyclerView>(R.id.rv_surveys)
        // Scrolls to the last position so the submit button is laid out before it is looked up.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        Launcher.settle(1000)
        activity.findViewById<View>(R.id.btn_survey_submit).performClick()
        Launcher.settle()
    }

    /** The answers the backend holds: each question's id and its values as JSON. */
    private fun held(backend: BackendServer): Map<String, String> =
        JsonParser.parseString(URL(backend.baseUrl + "v1/surveys/answers?data_version=0").readText())
            .asJsonObject["data"].asJsonObject["surveys"].asJsonArray
            .flatMap { it.asJsonObject["answers"].asJsonArray }
            .associate { it.asJsonObject["id"].asString to it.asJsonObject["answer"].asJsonObject["values"].toString() }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly;
     * it returns the first match or null.
     */
    private fun findText(view: View, text: String): TextView? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
