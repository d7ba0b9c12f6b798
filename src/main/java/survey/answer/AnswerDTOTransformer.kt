/*
 * Maps an answer DTO to the repository's answer item by matching its concrete type, carrying over
 * the item id, answer id and value; a null value or an unmatched type yields null.
 */
package survey.answer

import app.survey.answer.AnswerItem
import app.survey.answer.ArrayAnswer
import app.survey.answer.NumberAnswer
import app.survey.answer.StringAnswer

class AnswerDTOTransformer {
    fun toRepositoryAnswer(answerDTO: AnswerDTO<Any?>): AnswerItem<*>? {
        var answer: AnswerItem<*>? = null

        // Text, single-select and true/false values all become StringAnswer, multi-select lists
        // become ArrayAnswer and ratings become NumberAnswer; any other AnswerDTO subtype falls
        // through and leaves answer null.
        when (answerDTO) {
            is TextQuestionAnswerDTO -> {
                if (answerDTO.value != null) {
                    answer = StringAnswer(answerDTO.surveyItemId, answerDTO.answerId, answerDTO.value)
                }
            }
            is SingleSelectQuestionAnswerDTO -> {
                if (answerDTO.value != null) {
                    answer = StringAnswer(answerDTO.surveyItemId, answerDTO.answerId, answerDTO.value)
                }
            }
            is MultiSelectQuestionAnswerDTO -> {
                if (answerDTO.value != null) {
                    answer = ArrayAnswer(answerDTO.surveyItemId, answerDTO.answerId, answerDTO.value)
                }
            }
            is RatingQuestionAnswerDTO -> {
                if (answerDTO.value != null) {
                    answer = NumberAnswer(answerDTO.surveyItemId, answerDTO.answerId, answerDTO.value!!.toInt())
                }
            }
            is TrueFalseQuestionAnswerDTO -> {
                if (answerDTO.value != null) {
                    answer = StringAnswer(answerDTO.surveyItemId, answerDTO.answerId, answerDTO.value)
                }
            }
        }

        // A null result here makes the save use case report an invalid answer.
        return answer
    }
}
