/*
 * Shows a true/false survey question as a radio group and emits a TrueFalseAnswer copy each time
 * the user picks a button. Each bind clears the group, adds one button per item option with that
 * Option as its tag, and re-checks the button whose id equals the stored answer value. Selections
 * are resolved by finding the checked view and reading its tag. onChanged replaces the answer that
 * emitted copies are based on, without touching the views.
 */
package com.pritelor.library.feature.surveys.view.viewholder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.pritelor.library.feature.surveys.R
import app.survey.model.AnswerViewModel
import app.survey.model.Option
import app.survey.model.SurveyTrueFalseQuestionViewModel
import app.survey.model.TrueFalseAnswer
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.selbero.azimov.view.AnswerRadioButton
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class SurveyTrueFalseQuestionViewHolder(
    itemView: View
) : SurveyQuestionViewHolder<SurveyTrueFalseQuestionViewModel>(itemView) {

    private val title: TextView = itemView.findViewById<TextView>(R.id.tv_survey_text_question_title)!!
    private val optionsGroup: RadioGroup = itemView.findViewById<RadioGroup>(R.id.rg_survey_question_options)!!
    private val padding: Int = itemView.context.resources.getDimension(R.dimen.survey_question_option_padding).toInt()

    /**
     * Must be set by onBind or onChanged before the selection stream emits; otherwise the lateinit
     * read throws.
     */
    private lateinit var answer: TrueFalseAnswer

    fun onChanged(item: SurveyTrueFalseQuestionViewModel) {
        answer = item.answer
    }

    override fun onBind(item: SurveyTrueFalseQuestionViewModel): Observable<AnswerViewModel<*>> {
        answer = item.answer
        title.setText(item.title)

        // Without this, a reused holder would stack the new buttons under those from its previous
        // item.
        optionsGroup.removeAllViews()

        var selectedOption: RadioButton? = null

        item.options.forEach { option ->
            val optionView = AnswerRadioButton(optionsGroup.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                gravity = Gravity.CENTER_VERTICAL or Gravity.START

                setPadding(0, padding, 0, padding)
                setTextAppearance(R.style.Survey_Item_Question_Text)
                text = option.text
                tag = option
            }

            // Example: if the stored value equals the second option's id, that button is
            // remembered here and checked only after all buttons are added.
            if (option.id == answer.value) selectedOption = optionView

            optionsGroup.addView(optionView)
        }

        // Clears any leftover checked id, so when no option matches the stored value the group
        // starts with nothing checked.
        optionsGroup.clearCheck()
        selectedOption?.isChecked = true

        // Switches to the main thread before flatMap, which looks up views in the group. A checked
        // id with no Option-tagged view yields an empty result instead of an answer.
        return optionsGroup.checkedChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                val view: View? = optionsGroup.findViewById(it)
                val option = view?.tag

                when (option) {
                    is Option -> Observable.just(answer.copy(value = option.id))
                    else -> Observable.empty()
                }
            }
    }
}
