/*
 * Answer item holding a text value for one survey item.
 */
package app.survey.answer

data class StringAnswer(
  override val surveyItemId: String,
  override val answerId: String?,
  override val value: String
) : AnswerItem<String>
