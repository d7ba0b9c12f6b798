/*
 * Question item with selectable options whose answer is a single String, as its
 * QuestionItemDTO<String> type requires.
 */
package survey.domain

import survey.answer.AnswerDTO

data class SingleSelectQuestionItemDTO(override val id: String,
                                       override val title: String,
                                       val options: List<SurveyItemOptionDTO>,
                                       val answer: AnswerDTO<String>) : QuestionItemDTO<String>
