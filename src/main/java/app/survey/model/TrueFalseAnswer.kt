package app.survey.model

import app.survey.data.LinkedObject

/**
 * The value is the chosen option's id, or null while unanswered.
 */
data class TrueFalseAnswer(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObject>,
    override val surveyItemId: String,
    override val answerId: String?,
    val value: String?
) : AnswerViewModel<String>
