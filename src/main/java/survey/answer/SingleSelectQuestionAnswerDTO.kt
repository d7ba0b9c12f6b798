/*
 * Single-select answer holding one string; the transformer stores non-null values as StringAnswer.
 */
package survey.answer

import survey.domain.LinkedObjectDTO

data class SingleSelectQuestionAnswerDTO(
        override val surveyId: String,
        override val linkedObjects: List<LinkedObjectDTO>,
        override val surveyItemId: String,
        override val answerId: String?,
        override val value: String?
) : AnswerDTO<String>
