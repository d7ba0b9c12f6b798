/*
 * Text question answer holding a string; non-null values are stored as StringAnswer, and null ones
 * are not saved.
 */
package survey.answer

import survey.domain.LinkedObjectDTO

data class TextQuestionAnswerDTO(
        override val surveyId: String,
        override val linkedObjects: List<LinkedObjectDTO>,
        override val surveyItemId: String,
        override val answerId: String?,
        override val value: String?
) : AnswerDTO<String>
