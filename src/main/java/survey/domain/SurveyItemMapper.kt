/*
 * Converts data-layer survey items and an optional saved answer into domain question DTOs. mapItem
 * lets only QuestionItem through. mapLinkedItem then picks the concrete subtype, casts the answer
 * to the kind that subtype expects, and builds an answer DTO carrying the survey id, linked
 * objects, question id and answer id. That answer is wrapped with the question's id, title and,
 * where present, its options or rating bounds. Non-question items and unmatched subtypes both give
 * null.
 */
package survey.domain

import app.survey.answer.AnswerItem
import app.survey.answer.ArrayAnswer
import app.survey.answer.NumberAnswer
import app.survey.answer.StringAnswer
import survey.answer.MultiSelectQuestionAnswerDTO
import survey.answer.RatingQuestionAnswerDTO
import survey.answer.SingleSelectQuestionAnswerDTO
import survey.answer.TextQuestionAnswerDTO
import survey.answer.TrueFalseQuestionAnswerDTO
import survey.data.MultiSelectQuestionItem
import survey.data.QuestionItem
import survey.data.RatingQuestionItem
import survey.data.SingleSelectQuestionItem
import survey.data.TextQuestionItem
import survey.data.TrueFalseQuestionItem

/**
 * Maps from the data model into a domain model
 */
open class SurveyItemMapper
{

    // A null answer yields a null answer id and value, or an empty list for multi-select.
    open fun mapItem(surveyId:String, linkedObjects:List<LinkedObjectDTO>, surveyItem:survey.data.SurveyItem, answer:AnswerItem<*>?) : SurveyItem?
    {
        // Anything that is not a QuestionItem maps to null.
        return if(surveyItem is QuestionItem)
        {
            return mapLinkedItem(surveyId, linkedObjects, surveyItem, answer)
        }
        else
        {
            null
        }
    }

    private fun mapLinkedItem(surveyId:String, linkedObjects:List<LinkedObjectDTO>, item:QuestionItem, answer:AnswerItem<*>?) : QuestionItemDTO<*>?
    {
        when(item)
        {
            is TextQuestionItem ->
            {
                // A mismatched answer type gives a null value, yet answer?.answerId still carries
                // its id.
                val answerValue = (answer as? StringAnswer)?.value

                val textAnswer = TextQuestionAnswerDTO(surveyId, linkedObjects, item.id, answer?.answerId, answerValue)

                return TextQuestionItemDTO(item.id, item.title, textAnswer)
            }
            is SingleSelectQuestionItem ->
            {
                val answerValue = (answer as? StringAnswer)?.value
                val singleAnswer = SingleSelectQuestionAnswerDTO(surveyId, linkedObjects, item.id, answer?.answerId, answerValue)

                // Options are copied in their original order, keeping each externalId.
                val options = item.options.map { SurveyItemOptionDTO(it.id, it.text, it.externalId) }

                return SingleSelectQuestionItemDTO(item.id, item.title, options, singleAnswer)
            }
            is MultiSelectQuestionItem ->
            {
                // Multi-select never gets a null value: missing or mismatched answers become an
                // empty list.
                val answerValue = (answer as? ArrayAnswer)?.value ?: emptyList()
                val singleAnswer = MultiSelectQuestionAnswerDTO(surveyId, linkedObjects, item.id, answer?.answerId, answerValue)

                val options = item.options.map { SurveyItemOptionDTO(it.id, it.text, it.externalId) }

                return MultiSelectQuestionItemDTO(item.id, item.title, options, singleAnswer)
            }
            is RatingQuestionItem ->
            {
                val answerValue = (answer as? NumberAnswer)?.value
                val ratingAnswer = RatingQuestionAnswerDTO(surveyId, linkedObjects, item.id, answer?.answerId, answerValue)

                // The default is clamped into range, so 12 with bounds 1..10 becomes 10, and null
                // stays null. coerceIn throws if minValue exceeds maxValue.
                val defaultValue = item.defaultValue?.coerceIn(item.minValue, item.maxValue)

                return RatingQuestionItemDTO(item.id, item.title, ratingAnswer,
                    item.minValue, item.minText,
                    item.maxValue, item.maxText,
                    defaultValue, item.increment)
            }
            is TrueFalseQuestionItem ->
            {
                val answerValue = (answer as? StringAnswer)?.value
                val singleAnswer = TrueFalseQuestionAnswerDTO(surveyId, linkedObjects, item.id, answer?.answerId, answerValue)

                val options = item.options.map { SurveyItemOptionDTO(it.id, it.text, it.externalId) }

                return TrueFalseQuestionItemDTO(item.id, item.title, options, singleAnswer)
            }
        }

        // Reached only for QuestionItem subtypes that none of the branches above match.
        return null
    }
}
