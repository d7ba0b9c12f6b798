/*
 * Binds a multi-select survey question by rebuilding one checkbox per option inside the options
 * group and returning a stream of updated answers. Each checkbox carries its option as its tag,
 * which the checked-change observable reads to emit the option id with the new checked state. The
 * map step folds each event into a copy of the answer held in the field, which both onBind and
 * onChanged assign, so events are merged into whichever answer was set last.
 */
package com.pritelor.library.feature.surveys.view.viewholder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import com.pritelor.library.feature.surveys.R
import app.survey.model.AnswerViewModel
import app.survey.model.MultiSelectAnswer
import app.survey.model.SurveyMultiSelectQuestionViewModel
import com.jakewharton.rxrelay2.PublishRelay
import com.selbero.azimov.view.AzimovCheckBox
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class SurveyMultiSelectQuestionViewHolder(itemView: View) : SurveyQuestionViewHolder<SurveyMultiSelectQuestionViewModel>(itemView) {

    private val title: TextView = itemView.findViewById<TextView>(R.id.tv_survey_text_question_title)!!

    private val optionsGroup: RadioGroup = itemView.findViewById<RadioGroup>(R.id.rg_survey_question_options)!!

    private lateinit var answer: MultiSelectAnswer

    private lateinit var subject: PublishRelay<Pair<String, Boolean>>

    private val padding = itemView.context.resources.getDimension(R.dimen.survey_question_option_padding).toInt()

    /** Updates the answer from the item */
    fun onChanged(item : SurveyMultiSelectQuestionViewModel) {
        answer = item.answer
    }

    override fun onBind(item: SurveyMultiSelectQuestionViewModel) : Observable<AnswerViewModel<*>> {
        answer = item.answer
        title.text = item.title
        // The holder is reused for other questions, so checkboxes from an earlier bind must be
        // cleared before the new ones are added.
        optionsGroup.removeAllViews()
        subject = PublishRelay.create()

        val checkBoxes = mutableListOf<CheckBox>().apply {
            item.options.forEach { option ->
                AzimovCheckBox(optionsGroup.context).apply {
                    this.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    this.gravity = (Gravity.START or Gravity.CENTER_VERTICAL)
                    this.setPadding(0, padding, 0, padding)
                    this.setTextAppearance(R.style.Survey_Item_Question_Text)
                    this.text = option.text
                    // The option tag is what lets the observable turn a click into an option id;
                    // untagged buttons emit nothing.
                    this.tag = option
                    // Initial state comes from the stored answer, and a null value leaves every
                    // box unchecked. No listener is attached until subscription, so this preset
                    // emits no event.
                    this.isChecked = answer.value?.contains(option.id) ?: false
                    add(this)
                    optionsGroup.addView(this)
                }
            }
        }
        return SurveyMultiSelectCheckedChangeObservable(checkBoxes)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                val (optionId, checked) = it
                // A null answer value is treated as an empty selection. Example: value [a, b] with
                // event (c, true) gives [a, b, c]; (a, false) gives [b]; (a, true) leaves [a, b]
                // without a duplicate.
                val options = answer.value?.toMutableList() ?: mutableListOf()

                if(options.contains(optionId).not() && checked) {
                    options.add(optionId)
                } else if(options.contains(optionId) && checked.not()) {
                    options.remove(optionId)
                }

                // The field itself is not reassigned here, so unless onChanged supplies the new
                // answer, the next event starts again from the old value.
                answer.copy(value = options)
            }
    }

}
