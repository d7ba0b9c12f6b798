package app.survey.model

import app.survey.data.LinkedObject

/**
 * The value is the chosen rating, or null while unanswered.
 */
data class RatingAnswer(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObject>,
    override val surveyItemId: String,
    override val answerId: String?,
    val value: Int?
) : AnswerViewModel<Int>
