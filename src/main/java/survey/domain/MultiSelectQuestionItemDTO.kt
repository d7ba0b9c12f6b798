/*
 * Question item carrying selectable options and an answer typed as a list of strings, matching its
 * QuestionItemDTO<List<String>> parameter.
 */
package survey.domain

import survey.answer.AnswerDTO

data class MultiSelectQuestionItemDTO(override val id: String,
                                      override val title: String,
                                      val options: List<SurveyItemOptionDTO>,
                                      val answer: AnswerDTO<List<String>>) : QuestionItemDTO<List<String>>
