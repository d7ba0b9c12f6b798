/*
 * Holds a survey title row and sets its text from a SurveyTitleViewModel. Unlike this package's
 * question and submit holders, it returns no stream.
 */
package com.pritelor.library.feature.surveys.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.library.feature.surveys.R
import app.survey.model.SurveyTitleViewModel

internal class SurveyTitleViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val title: TextView = itemView.findViewById<View>(R.id.tv_survey_title_title) as TextView

    fun bindTitle(item: SurveyTitleViewModel) {
        title.setText(item.title)
    }
}
