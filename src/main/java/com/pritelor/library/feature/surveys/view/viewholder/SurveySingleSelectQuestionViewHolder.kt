/*
 * Renders a single-select survey question as a radio group built from the item's options, and
 * turns the user's later choices into answer updates. onBind resets the group and adds one button
 * per option, storing the Option as the button's tag. It then restores the saved choice and
 * returns a stream that maps each checked-button id back to its Option through that tag. The
 * answer field is shared by onBind, onChanged and that stream, so after onChanged, later
 * selections are copied from the new answer.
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
import app.survey.model.SingleSelectAnswer
import app.survey.model.SurveySingleSelectQuestionViewModel
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.selbero.azimov.view.AnswerRadioButton
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class SurveySingleSelectQuestionViewHolder(
    itemView: View
) : SurveyQuestionViewHolder<SurveySingleSelectQuestionViewModel>(itemView) {

    private val title: TextView = itemView.findViewById<View>(R.id.tv_survey_text_question_title) as TextView
    private val optionsGroup: RadioGroup = itemView.findViewById<View>(R.id.rg_survey_question_options) as RadioGroup
    private val padding: Int = itemView.context.resources.getDimension(R.dimen.survey_question_option_padding).toInt()

    /**
     * Set by onBind or onChanged. The returned stream reads it at each selection, so reading it
     * before either call has run throws.
     */
    private lateinit var answer: SingleSelectAnswer

    fun onChanged(item: SurveySingleSelectQuestionViewModel) {
        answer = item.answer
    }

    override fun onBind(item: SurveySingleSelectQuestionViewModel): Observable<AnswerViewModel<*>> {
        answer = item.answer
        title.setText(item.title)

        // A recycled holder keeps the buttons from its previous item, so they are removed before
        // new ones are added.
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
                // The selection stream relies on this tag to map a checked view back to its option
                // id.
                tag = option
            }

            // If several options share the saved id, the last matching button is the one checked.
            if (option.id == answer.value) selectedOption = optionView

            optionsGroup.addView(optionView)
        }

        // Resets any checked id the group still holds, so nothing stays checked when no option
        // matches answer.value.
        optionsGroup.clearCheck()
        selectedOption?.isChecked = true

        // skipInitialValue drops the value sent on subscription, so the restored choice is not
        // reported as a change. An id whose view has no Option tag, such as a cleared check,
        // yields nothing.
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
