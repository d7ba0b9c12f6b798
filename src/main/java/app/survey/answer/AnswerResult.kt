/*
 * Result of loading, saving or submitting survey answers: the answers, or a nullable error cause.
 */
package app.survey.answer

sealed class AnswerResult {
    data class Success(val surveyAnswers: List<SurveyAnswer>) : AnswerResult()
    data class Error(val reason: Throwable?) : AnswerResult()
}
