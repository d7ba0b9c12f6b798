/*
 * Converts survey data between the domain and answer DTOs and the screen's view models, in both
 * directions. Survey lists flow through toSectionViewModels, which calls toItemViewModel for each
 * item and toSubmitViewModel for each survey. Answers from the view go back out through
 * toAnswerDTO, while answers arriving as DTOs go through toAnswerViewModel and then applyAnswer to
 * find the row they belong to. Linked-object lists are converted by the two member extensions
 * toViewModel and toDTO. The only state is the screen config, read for submit labels, and every
 * method is open so a subclass can replace any single step.
 */
package app.survey.view

import app.survey.data.LinkedObject
import app.survey.model.AnswerViewModel
import app.survey.model.MultiSelectAnswer
import app.survey.model.SurveyMultiSelectQuestionViewModel
import app.survey.model.Option
import app.survey.model.RatingAnswer
import app.survey.model.SurveyRatingQuestionViewModel
import app.survey.model.SingleSelectAnswer
import app.survey.model.SurveySingleSelectQuestionViewModel
import app.survey.model.SurveyItemViewModel
import app.survey.model.SurveySubmitViewModel
import app.survey.model.SurveyTitleViewModel
import app.survey.model.SurveyTextQuestionViewModel
import app.survey.model.TextQuestionAnswerViewModel
import app.survey.model.TrueFalseAnswer
import app.survey.model.SurveyTrueFalseQuestionViewModel
import app.surveys.SurveyScreenConfig
import app.surveys.submit.SubmitDTO
import survey.answer.AnswerDTO
import survey.answer.MultiSelectQuestionAnswerDTO
import survey.answer.RatingQuestionAnswerDTO
import survey.answer.SingleSelectQuestionAnswerDTO
import survey.answer.TextQuestionAnswerDTO
import survey.answer.TrueFalseQuestionAnswerDTO
import survey.domain.LinkedObjectDTO
import survey.domain.MultiSelectQuestionItemDTO
import survey.domain.RatingQuestionItemDTO
import survey.domain.SingleSelectQuestionItemDTO
import survey.domain.SurveyDTO
import survey.domain.SurveyItem
import survey.domain.TextQuestionItemDTO
import survey.domain.TrueFalseQuestionItemDTO

/**
 * config is read only in toSubmitViewModel; the mapper holds no other state between calls.
 */
internal open class SurveyMapper(private val config: SurveyScreenConfig) {

    /**
     * Dispatches on the item's concrete type. Each question branch rebuilds the item's embedded
     * answer DTO as the matching answer view model, copying survey id, item id, answer id and
     * value unchanged and converting linked objects in order. Any other SurveyItem subtype returns
     * null, which toSectionViewModels then drops.
     */
    open fun toItemViewModel(surveyItemDTO: SurveyItem): SurveyItemViewModel? {
        return when (surveyItemDTO) {
            is TextQuestionItemDTO -> {
                val answer = surveyItemDTO.answer
                val answerViewModel =
                        TextQuestionAnswerViewModel(
                                answer.surveyId,
                                answer.linkedObjects.toViewModel(),
                                answer.surveyItemId,
                                answer.answerId,
                                answer.value
                        )
                // Text questions carry no options, only id, title and answer.
                SurveyTextQuestionViewModel(surveyItemDTO.id, surveyItemDTO.title, answerViewModel)
            }
            is SingleSelectQuestionItemDTO -> {
                val answer = surveyItemDTO.answer
                val answerViewModel =
                        SingleSelectAnswer(
                                answer.surveyId,
                                answer.linkedObjects.toViewModel(),
                                answer.surveyItemId,
                                answer.answerId,
                                answer.value
                        )
                // Options keep the DTO's order, and each keeps only its id and text.
                SurveySingleSelectQuestionViewModel(
                        surveyItemDTO.id,
                        surveyItemDTO.title,
                        surveyItemDTO.options.map { Option(it.id, it.text) },
                        answerViewModel
                )
            }
            is MultiSelectQuestionItemDTO -> {
                val answer = surveyItemDTO.answer
                val answerViewModel =
                        MultiSelectAnswer(
                                answer.surveyId,
                                answer.linkedObjects.toViewModel(),
                                answer.surveyItemId,
                                answer.answerId,
                                answer.value
                        )
                SurveyMultiSelectQuestionViewModel(
                        surveyItemDTO.id,
                        surveyItemDTO.title,
                        surveyItemDTO.options.map { Option(it.id, it.text) },
                        answerViewModel
                )
            }
            is RatingQuestionItemDTO -> {
                val answer = surveyItemDTO.answer
                val answerViewModel =
                        RatingAnswer(
                                answer.surveyId,
                                answer.linkedObjects.toViewModel(),
                                answer.surveyItemId,
                                answer.answerId,
                                answer.value
                        )
                // Bounds, their labels, default and step are passed through unchecked; nothing
                // here ensures min is below max or that the default lies between them.
                SurveyRatingQuestionViewModel(
                        surveyItemDTO.id,
                        surveyItemDTO.title,
                        answerViewModel,
                        surveyItemDTO.minValue,
                        surveyItemDTO.minText,
                        surveyItemDTO.maxValue,
                        surveyItemDTO.maxText,
                        surveyItemDTO.default,
                        surveyItemDTO.increment
                )
            }
            is TrueFalseQuestionItemDTO -> {
                val answer = surveyItemDTO.answer
                val answerViewModel =
                        TrueFalseAnswer(
                                answer.surveyId,
                                answer.linkedObjects.toViewModel(),
                                answer.surveyItemId,
                                answer.answerId,
                                answer.value
                        )
                // True/false questions take their choices from the DTO's options list, the same
                // way as the select questions.
                SurveyTrueFalseQuestionViewModel(
                        surveyItemDTO.id,
                        surveyItemDTO.title,
                        surveyItemDTO.options.map { Option(it.id, it.text) },
                        answerViewModel
                )
            }
            else -> {
                // Unrecognised item types yield no row rather than an error.
                null
            }
        }
    }

    /**
     * Declared as a member extension, so it is callable only where a SurveyMapper is in scope; the
     * output has the same size and order as the input.
     */
    open fun List<LinkedObjectDTO>.toViewModel(): List<LinkedObject> {
        return map { LinkedObject(it.type, it.id) }
    }

    /**
     * Worked example: survey A with items [text, unrecognised, rating] gives [Title(A), Text,
     * Rating, Submit(A)], which is four rows. A survey with no items still gives its title and
     * submit rows, and an empty survey list gives an empty result.
     */
    open fun toSectionViewModels(surveys: List<SurveyDTO>): List<SurveyItemViewModel> {
        // Each survey becomes its title, its convertible items, then its submit row
        return surveys.flatMap { dto ->
            val item = dto.items.mapNotNull { toItemViewModel(it) }.toMutableList()
            // Inserting at index 0 puts the title ahead of the questions, which is why the mapped
            // items are first copied into a mutable list.
            item.add(0, SurveyTitleViewModel(dto.title))
            // The submit row always goes last, after every question of the same survey.
            item.add(toSubmitViewModel(dto.submitDTO))
            item
        }
    }

    /**
     * Builds the same answer view models that toItemViewModel builds from an item's embedded
     * answer, but starts from a standalone answer DTO; answer types outside the five listed return
     * null.
     */
    open fun toAnswerViewModel(answer: AnswerDTO<*>): AnswerViewModel<*>? {
        return when (answer) {
            is TextQuestionAnswerDTO -> {
                TextQuestionAnswerViewModel(
                        answer.surveyId,
                        answer.linkedObjects.toViewModel(),
                        answer.surveyItemId,
                        answer.answerId,
                        answer.value
                )
            }
            is SingleSelectQuestionAnswerDTO -> {
                SingleSelectAnswer(
                        answer.surveyId,
                        answer.linkedObjects.toViewModel(),
                        answer.surveyItemId,
                        answer.answerId,
                        answer.value
                )
            }
            is MultiSelectQuestionAnswerDTO -> {
                MultiSelectAnswer(
                        answer.surveyId,
                        answer.linkedObjects.toViewModel(),
                        answer.surveyItemId,
                        answer.answerId,
                        answer.value
                )
            }
            is RatingQuestionAnswerDTO -> {
                RatingAnswer(
                        answer.surveyId,
                        answer.linkedObjects.toViewModel(),
                        answer.surveyItemId,
                        answer.answerId,
                        answer.value
                )
            }
            is TrueFalseQuestionAnswerDTO -> {
                TrueFalseAnswer(
                        answer.surveyId,
                        answer.linkedObjects.toViewModel(),
                        answer.surveyItemId,
                        answer.answerId,
                        answer.value
                )
            }
            else -> {
                null
            }
        }
    }

    open fun toSubmitViewModel(submitDTO: SubmitDTO): SurveySubmitViewModel {
        // A submitted survey shows config.submittedTitle and an unsubmitted one shows
        // config.submitButtonTitle; the flag itself is also copied into the view model.
        val label = if (submitDTO.submitted) config.submittedTitle else config.submitButtonTitle
        return SurveySubmitViewModel(submitDTO.surveyId,
                submitDTO.linkedObjects.toViewModel(),
                label,
                submitDTO.submitted)
    }

    /**
     * Inverse of toAnswerViewModel: each answer view model maps to the answer DTO of the same
     * question kind, with its fields and linked objects carried over; other answer types return
     * null.
     */
    open fun toAnswerDTO(answer: AnswerViewModel<*>): AnswerDTO<*>? {
        return when (answer) {
            is TextQuestionAnswerViewModel -> {
                TextQuestionAnswerDTO(
                        answer.surveyId,
                        answer.linkedObjects.toDTO(),
                        answer.surveyItemId,
                        answer.answerId,
                        answer.value
                )
            }
            is SingleSelectAnswer -> {
                SingleSelectQuestionAnswerDTO(
                        answer.surveyId,
                        answer.linkedObjects.toDTO(),
                        answer.surveyItemId,
                        answer.answerId,
                        answer.value
                )
            }
            is MultiSelectAnswer -> {
                MultiSelectQuestionAnswerDTO(
                        answer.surveyId,
                        answer.linkedObjects.toDTO(),
                        answer.surveyItemId,
                        answer.answerId,
                        answer.value
                )
            }
            is RatingAnswer -> {
                RatingQuestionAnswerDTO(
                        answer.surveyId,
                        answer.linkedObjects.toDTO(),
                        answer.surveyItemId,
                        answer.answerId,
                        answer.value
                )
            }
            is TrueFalseAnswer -> {
                TrueFalseQuestionAnswerDTO(
                        answer.surveyId,
                        answer.linkedObjects.toDTO(),
                        answer.surveyItemId,
                        answer.answerId,
                        answer.value
                )
            }
            else -> {
                null
            }
        }
    }

    /**
     * Only survey id, linked objects and the submitted flag go back; the label chosen in
     * toSubmitViewModel is dropped, so a round trip keeps just these three fields.
     */
    open fun toSubmitDTO(viewModel: SurveySubmitViewModel): SubmitDTO {
        return SubmitDTO(viewModel.surveyId,
                viewModel.linkedObjects.toDTO(),
                viewModel.submitted)
    }

    // Returns a copy of the item holding the answer, or null when the answer belongs to another item
    open fun applyAnswer(item: SurveyItemViewModel, answer: AnswerViewModel<*>): SurveyItemViewModel? {
        // Every question branch uses the same match rule: same survey id, same survey item id and
        // equal linked-object lists, where list equality also requires the same order.
        return when (item) {
            is SurveyTextQuestionViewModel -> {
                if (item.answer.surveyId == answer.surveyId &&
                        item.answer.surveyItemId == answer.surveyItemId &&
                        item.answer.linkedObjects == answer.linkedObjects) {
                    // The cast assumes a matching answer is of this question's answer type; if ids
                    // and links match but the type differs, it throws ClassCastException instead
                    // of returning null.
                    item.copy(answer = answer as TextQuestionAnswerViewModel)
                } else {
                    null
                }
            }
            is SurveySingleSelectQuestionViewModel -> {
                if (item.answer.surveyId == answer.surveyId &&
                        item.answer.surveyItemId == answer.surveyItemId &&
                        item.answer.linkedObjects == answer.linkedObjects) {
                    item.copy(answer = answer as SingleSelectAnswer)
                } else {
                    null
                }
            }
            is SurveyMultiSelectQuestionViewModel -> {
                if (item.answer.surveyId == answer.surveyId &&
                        item.answer.surveyItemId == answer.surveyItemId &&
                        item.answer.linkedObjects == answer.linkedObjects) {
                    item.copy(answer = answer as MultiSelectAnswer)
                } else {
                    null
                }
            }
            is SurveyRatingQuestionViewModel -> {
                if (item.answer.surveyId == answer.surveyId &&
                        item.answer.surveyItemId == answer.surveyItemId &&
                        item.answer.linkedObjects == answer.linkedObjects) {
                    // Only the answer is replaced; the copy keeps its rating bounds, labels,
                    // default and step as they were.
                    item.copy(answer = answer as RatingAnswer)
                } else {
                    null
                }
            }
            is SurveyTrueFalseQuestionViewModel -> {
                if (item.answer.surveyId == answer.surveyId &&
                        item.answer.surveyItemId == answer.surveyItemId &&
                        item.answer.linkedObjects == answer.linkedObjects) {
                    item.copy(answer = answer as TrueFalseAnswer)
                } else {
                    null
                }
            }
            else -> {
                // Title, submit and any other rows never take an answer.
                null
            }
        }
    }

    /**
     * Mirror of toViewModel for the outgoing direction: same size and order, with type and id
     * copied unchanged.
     */
    open fun List<LinkedObject>.toDTO(): List<LinkedObjectDTO> {
        return map { LinkedObjectDTO(it.type, it.id) }
    }
}
