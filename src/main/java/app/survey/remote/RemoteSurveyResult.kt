/*
 * Outcome of a remote sync: either the version with its links and surveys, or the failure.
 */
package app.survey.remote

import survey.data.LinkItem
import survey.data.Survey

sealed class RemoteSurveyResult {
    data class Success(val version: String?, val links: List<LinkItem>, val surveys: List<Survey>) : RemoteSurveyResult()
    data class Error(val reason: Throwable): RemoteSurveyResult()
}
