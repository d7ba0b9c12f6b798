/*
 * Answer to a free-text question, tied to a survey, its linked objects and a survey item; both the
 * answer id and the text value may be null.
 */
package app.survey.model

import app.survey.data.LinkedObject

data class TextQuestionAnswerViewModel(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObject>,
    override val surveyItemId: String,
    override val answerId: String?,
    val value: String?
    ): AnswerViewModel<String>
