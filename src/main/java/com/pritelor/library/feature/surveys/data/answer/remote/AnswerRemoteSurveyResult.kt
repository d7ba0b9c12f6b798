/*
 * Outcome of a remote answer call: either the returned version with its surveys, or the error that
 * ended it.
 */
package com.pritelor.library.feature.surveys.data.answer.remote

import app.survey.answer.SurveyAnswer

sealed class AnswerRemoteSurveyResult {
    data class Success(val version: String?, val surveys: List<SurveyAnswer>) : AnswerRemoteSurveyResult()
    data class Error(val reason: Throwable) : AnswerRemoteSurveyResult()
}
