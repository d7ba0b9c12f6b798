/*
 * Answer item holding an integer value for one survey item.
 */
package app.survey.answer

data class NumberAnswer(
  override val surveyItemId: String,
  override val answerId: String?,
  override val value: Int
) : AnswerItem<Int>
