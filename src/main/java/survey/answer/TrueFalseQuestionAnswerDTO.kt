/*
 * True/false answer kept as a string rather than a boolean; the transformer stores it as
 * StringAnswer.
 */
package survey.answer

import survey.domain.LinkedObjectDTO

data class TrueFalseQuestionAnswerDTO(
        override val surveyId: String,
        override val linkedObjects: List<LinkedObjectDTO>,
        override val surveyItemId: String,
        override val answerId: String?,
        override val value: String?
) : AnswerDTO<String>
