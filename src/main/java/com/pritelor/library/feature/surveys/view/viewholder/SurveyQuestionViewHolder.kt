package com.pritelor.library.feature.surveys.view.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.survey.model.AnswerViewModel
import app.survey.model.SurveyQuestion
import io.reactivex.Observable

/**
 * Base class for view holder for answers
 */
abstract class SurveyQuestionViewHolder<in T : SurveyQuestion<*, *>>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Invoked when the view is bound
     *
     * @return any updates to the answer for the question
     */
    abstract fun onBind(item : T) : Observable<AnswerViewModel<*>>

}
