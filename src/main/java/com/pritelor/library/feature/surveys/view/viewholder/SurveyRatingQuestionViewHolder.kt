/*
 * Binds a rating question to a discrete seek bar with text labels at both ends and returns a
 * stream of answers carrying the chosen value. The starting value comes from the answer, then the
 * question's default, then its minimum. Seek bar changes are debounced by 400 ms and moved back to
 * the main thread. The current progress is emitted first, so a subscriber gets an answer at once,
 * and every value is mapped into a copy of the answer field that onChanged also updates.
 */
package com.pritelor.library.feature.surveys.view.viewholder

import android.view.View
import android.widget.TextView
import com.pritelor.library.feature.surveys.R
import app.survey.model.AnswerViewModel
import app.survey.model.RatingAnswer
import app.survey.model.SurveyRatingQuestionViewModel
import com.pritelor.library.feature.surveys.view.widget.DiscreteSeekBarObservable
import com.pritelor.library.feature.surveys.view.widget.DiscreteSeekBarWithTicks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SurveyRatingQuestionViewHolder(
    itemView: View
) : SurveyQuestionViewHolder<SurveyRatingQuestionViewModel>(itemView) {

    private val title: TextView = itemView.findViewById<TextView>(R.id.tv_survey_text_question_title)!!

    private val seekBar: DiscreteSeekBarWithTicks = itemView.findViewById<DiscreteSeekBarWithTicks>(R.id.sb_survey_slider)!!

    private val leftLabel: TextView = itemView.findViewById<View>(R.id.tv_left_label) as TextView

    private val rightLabel: TextView = itemView.findViewById<View>(R.id.tv_right_label) as TextView

    /** Latest answer for view holder */
    private lateinit var answer: RatingAnswer

    /** Set the answer for the rating question view holder */
    fun onChanged(item: SurveyRatingQuestionViewModel) {
        answer = item.answer
    }

    /** Binds the question and returns updates to its answer */
    override fun onBind(item: SurveyRatingQuestionViewModel): Observable<AnswerViewModel<*>> {
        answer = item.answer
        title.text = item.title
        seekBar.max = item.maxValue
        seekBar.min = item.minValue
        leftLabel.text = item.minText
        rightLabel.text = item.maxText

        // retrieve the current value
        val value = answer.value ?: item.default ?: item.minValue

        // at either end, move the progress away first before setting the value
        when {
            // Example with a 1 to 5 range and value 1: progress goes to 2, then back to 1; a
            // middle value such as 3 is set directly.
            value == item.minValue -> {
                seekBar.progress = value.plus(1)
            }

            value == item.maxValue -> {
                seekBar.progress = value.minus(1)
            }
        }

        // set the default progress
        seekBar.progress = value

        // create the observable
        return DiscreteSeekBarObservable(seekBar)
            .debounce(400, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .startWith(seekBar.progress)
            .map {
                // Each value, including the initial one, is copied into whichever answer the field
                // holds when it arrives; the field is not updated here.
                answer.copy(value = it)
            }
    }
}
