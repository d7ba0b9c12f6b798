/*
 * Shows a free-text survey question and reports edits as copies of its answer. onBind fills the
 * title and the field from the item, then returns a stream of typed text. onChanged only swaps the
 * answer that later edits are copied from.
 */
package com.pritelor.library.feature.surveys.view.viewholder

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pritelor.library.feature.surveys.R
import app.survey.model.AnswerViewModel
import app.survey.model.SurveyTextQuestionViewModel
import app.survey.model.TextQuestionAnswerViewModel
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

internal class SurveyTextQuestionViewHolder(
    itemView: View
) : SurveyQuestionViewHolder<SurveyTextQuestionViewModel>(itemView) {

    private val title: TextView = itemView.findViewById<TextView>(R.id.tv_survey_text_question_title)!!
    private val question: EditText = itemView.findViewById<EditText>(R.id.et_survey_question_item)!!

    private lateinit var answer: TextQuestionAnswerViewModel

    fun onChanged(item: SurveyTextQuestionViewModel) {
        answer = item.answer
    }

    override fun onBind(item: SurveyTextQuestionViewModel): Observable<AnswerViewModel<*>> {
        this.answer = item.answer

        title.setText(item.title)
        // The stream is created after this setText, so the saved text becomes the initial value
        // that skipInitialValue drops instead of reporting it as an edit.
        question.setText(item.answer.value)
        question.isSelected = false

        // debounce emits only after 400 ms without typing, so typing "abc" quickly yields one
        // answer holding "abc", not three.
        return question.textChanges()
            .skipInitialValue()
            .debounce(400, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map{ answer.copy(value = it.toString())}
    }
}
