package app.survey.model

import app.survey.data.LinkedObject

/**
 * The value is the ids of the chosen options, or null while unanswered.
 */
data class MultiSelectAnswer(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObject>,
    override val surveyItemId: String,
    override val answerId: String?,
    val value: List<String>?
) : AnswerViewModel<List<String>>
