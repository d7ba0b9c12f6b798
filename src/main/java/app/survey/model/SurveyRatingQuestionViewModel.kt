/*
 * Rating question with a minimum and maximum value and a label for each end, an optional default
 * and increment, and an integer answer.
 */
package app.survey.model

data class SurveyRatingQuestionViewModel(
    override val id: String,
    val title: String,
    val answer: RatingAnswer,
    val minValue: Int,
    val minText: String,
    val maxValue: Int,
    val maxText: String,
    val default: Int? = null,
    val increment: Int? = null
) : SurveyQuestion<Int, RatingAnswer>
