/*
 * All answers for one survey and its linked objects, with submitted flag.
 */
package app.survey.answer

import app.survey.data.LinkedObject

data class SurveyAnswer(
  val surveyId: String,
  val linkedObjects: List<LinkedObject>,
  val submitted: Boolean,
  val answers: List<AnswerItem<*>>
)
