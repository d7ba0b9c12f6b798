/*
 * Sets the submit button's title and returns a stream that emits the bound SurveySubmitViewModel
 * on every click, delivered on the main thread.
 */
package com.pritelor.library.feature.surveys.view.viewholder

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.library.feature.surveys.R
import app.survey.model.SurveySubmitViewModel
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class SurveySubmitViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val button: Button = itemView.findViewById<View>(R.id.btn_survey_submit) as Button

    /**
     * Read when each click happens, so a later onBind on this holder makes older click streams
     * emit the newer model.
     */
    private lateinit var item: SurveySubmitViewModel

    fun onBind(viewModel: SurveySubmitViewModel): Observable<SurveySubmitViewModel> {
        this.item = viewModel

        button.setText(viewModel.title)

        return button.clicks()
            .map { item }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
