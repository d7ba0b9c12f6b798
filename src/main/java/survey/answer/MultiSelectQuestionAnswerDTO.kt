/*
 * Multi-select answer carrying a list of strings; the transformer does not save a null value.
 */
package survey.answer

import survey.domain.LinkedObjectDTO

data class MultiSelectQuestionAnswerDTO(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectDTO>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: List<String>?
) : AnswerDTO<List<String>>
