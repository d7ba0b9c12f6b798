/*
 * Rating answer with an integer value; the transformer stores it as a NumberAnswer and skips null.
 */
package survey.answer

import survey.domain.LinkedObjectDTO

data class RatingQuestionAnswerDTO(
        override val surveyId: String,
        override val linkedObjects: List<LinkedObjectDTO>,
        override val surveyItemId: String,
        override val answerId: String?,
        override val value: Int?
) : AnswerDTO<Int>
