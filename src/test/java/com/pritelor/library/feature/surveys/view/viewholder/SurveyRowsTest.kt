/*
 * Inflates survey row layouts and binds each one to its view holder, whose onBind returns an
 * observable of answers. The rating tests check the first emitted answer and the labels, and check
 * that a slider change is answered on the main thread. The text test checks the same for typed
 * text, and the submit test expects a click to emit the bound submit model. threadsOfAnswers
 * drives the input, idles the main looper, waits past the debounce and idles again, collecting the
 * thread of each answer.
 */
package com.pritelor.library.feature.surveys.view.viewholder

import android.os.Looper
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.survey.data.LinkedObject
import app.survey.model.RatingAnswer
import app.survey.model.SurveyRatingQuestionViewModel
import app.survey.model.SurveySubmitViewModel
import app.survey.model.SurveyTextQuestionViewModel
import app.survey.model.TextQuestionAnswerViewModel
import com.pritelor.library.feature.surveys.view.widget.DiscreteSeekBarWithTicks
import app.surveys.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class SurveyRowsTest {

    /**
     * The parent only supplies a context and layout parameters; rows are never added to it,
     * because inflate passes attachToRoot false.
     */
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())
    private val session = listOf(LinkedObject("session", "101"))

    private fun inflate(layout: Int) = LayoutInflater.from(parent.context).inflate(layout, parent, false)

    @Test
    fun ratingRowShowsItsBoundsAndAnswersWithTheValueShown() {
        val row = inflate(R.layout.survey_rating_question_row)
        val answer = RatingAnswer("sv1", session, "sv1q1", null, null)
        // The bounds run from 1 ("Not useful") to 5 ("Very useful"). The first emission is
        // expected to be the bound answer with value 3, the eighth argument.
        val question = SurveyRatingQuestionViewModel("sv1q1", "How useful?", answer, 1, "Not useful", 5, "Very useful", 3, 1)

        val first = SurveyRatingQuestionViewHolder(row).onBind(question).blockingFirst()

        assertEquals(answer.copy(value = 3), first)
        assertEquals("Not useful", row.findViewById<TextView>(R.id.tv_left_label)!!.text.toString())
        assertEquals("Very useful", row.findViewById<TextView>(R.id.tv_right_label)!!.text.toString())
    }

    /** The threads that the answers come on once the row's input rests (the debounce waits 400 ms). */
    private fun threadsOfAnswers(answers: io.reactivex.Observable<*>, input: () -> Unit): List<Thread> {
        // A thread-safe list is used because answers may be delivered on a thread other than the
        // test's.
        val threads = CopyOnWriteArrayList<Thread>()
        val subscription = answers.subscribe { threads += Thread.currentThread() }
        input()
        // The first idle runs main-looper work posted by the input. The sleep of one second
        // outlasts the 400 ms debounce, which runs on real time. The second idle delivers any
        // answer that was handed back to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        // Disposing ends the subscription, so no later emission can reach the shared list.
        subscription.dispose()
        return threads
    }

    @Test
    fun ratingRowAnswersTheSlidersValueOnTheMainThread() {
        val row = inflate(R.layout.survey_rating_question_row)
        val answer = RatingAnswer("sv1", session, "sv1q1", null, null)
        val question = SurveyRatingQuestionViewModel("sv1q1", "How useful?", answer, 1, "Not useful", 5, "Very useful", 3, 1)
        val slider = row.findViewById<DiscreteSeekBarWithTicks>(R.id.sb_survey_slider)!!

        // skip(1) drops the answer emitted at bind time, so only the slider's change is collected.
        val threads = threadsOfAnswers(SurveyRatingQuestionViewHolder(row).onBind(question).skip(1)) {
            // The listener is invoked directly with progress 4 and fromUser true, as a user's drag
            // would report it.
            shadowOf(slider).onSeekBarChangeListener.onProgressChanged(slider, 4, true)
        }

        // Exactly one answer is expected, and it must arrive on the main looper's thread.
        assertEquals(listOf(Looper.getMainLooper().thread), threads)
    }

    @Test
    fun textRowAnswersTheTypedTextOnTheMainThread() {
        val row = inflate(R.layout.survey_text_question_row)
        val answer = TextQuestionAnswerViewModel("sv1", session, "sv1q2", null, null)
        val question = SurveyTextQuestionViewModel("sv1q2", "What did you take away?", answer)

        val threads = threadsOfAnswers(SurveyTextQuestionViewHolder(row).onBind(question)) {
            row.findViewById<EditText>(R.id.et_survey_question_item)!!.setText("Offline first")
        }

        assertEquals(listOf(Looper.getMainLooper().thread), threads)
    }

    @Test
    fun submitRowSendsItsSurveyWhenClicked() {
        val row = inflate(R.layout.survey_submit_row)
        val submit = SurveySubmitViewModel("sv1", session, "Submit", false)
        // test() subscribes a test observer before the click, so the emission is recorded.
        val clicks = SurveySubmitViewHolder(row).onBind(submit).test()

        row.findViewById<Button>(R.id.btn_survey_submit)!!.performClick()
        // Idling runs the main-looper work queued by the click before the emitted value is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()

        clicks.assertValue(submit)
        assertEquals("Submit", row.findViewById<Button>(R.id.btn_survey_submit)!!.text.toString())
    }
}
