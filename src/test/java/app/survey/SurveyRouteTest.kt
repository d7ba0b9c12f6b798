package app.survey

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selbero.azimov.content.AppPreferences
import org.junit.After
import org.junit.Assert.assertTrue
import androidx.recyclerview.widget.RecyclerView
import java.net.URL
import com.pritelor.library.feature.surveys.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class SurveyRouteTest {

    @After
    fun reopenThePreferences() = AppPreferences.reinitialize()

    /** Logged in, a session's survey opens from its link; a choice made and submitted reaches the backend. */
    @Test
    fun aSessionsSurveyIsAnsweredAndSubmitted() {
        Launcher.withBackend { backend ->
            Launcher.logIn()
            val activity = Launcher.launch("/surveys?obj_types=session&id=101")
            val text = Launcher.screenText(activity)
            assertTrue(text.toString(), text.containsAll(listOf("Session feedback", "Would you attend again?")))
            findText(activity.window.decorView, "Yes")!!.performClick()
            Launcher.settle(1000)
            val list = activity.findViewById<RecyclerView>(R.id.rv_surveys)
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            Launcher.settle(1000)
            activity.findViewById<View>(R.id.btn_survey_submit).performClick()
            Launcher.settle()
            val held = URL(backend.baseUrl + "v1/surveys/answers?data_version=0").readText()
            assertTrue(held, held.contains("sv1q2y"))
        }
    }

    private fun findText(view: View, text: String): TextView? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
