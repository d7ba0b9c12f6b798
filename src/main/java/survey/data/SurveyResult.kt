/*
 * Success carries the surveys that were found; Error's reason may be null.
 */
package survey.data

/**
 * Outcome of reading or storing surveys; errors are carried as values.
 */
sealed class SurveyResult {
    data class SurveyResultSuccess(val surveys: List<Survey>) : SurveyResult()
    data class Error(val reason: Throwable?) : SurveyResult()
}
