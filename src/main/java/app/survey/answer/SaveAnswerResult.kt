/*
 * Outcome of saving one answer: echoes the saved inputs, or an error with an optional cause.
 */
package app.survey.answer

import app.survey.data.LinkedObject

sealed class SaveAnswerResult {
  data class Success(
    val surveyId: String,
    val linkedObjects: List<LinkedObject>,
    val answer: AnswerItem<*>
  ) : SaveAnswerResult()

  data class Error(val reason: Throwable?) : SaveAnswerResult()
}
