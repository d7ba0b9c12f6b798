/*
 * Declares fetching and submitting survey answers with an optional data version, each returning a
 * Flowable of results.
 */
package com.pritelor.library.feature.surveys.data.answer.remote

import app.survey.answer.SurveyAnswer
import io.reactivex.Flowable

interface AnswerRemoteDataSource {
    fun getAnswers(version: String?): Flowable<AnswerRemoteSurveyResult>

    fun submitAnswers(surveyAnswers: List<SurveyAnswer>, version: String?): Flowable<AnswerRemoteSurveyResult>
}
