/*
 * Question item answered with an Int, bounded by minValue and maxValue, each paired with a text.
 */
package survey.domain

import survey.answer.AnswerDTO

data class RatingQuestionItemDTO(override val id: String,
                                 override val title: String,
                                 val answer: AnswerDTO<Int>,
                                 val minValue: Int,
                                 val minText: String,
                                 val maxValue: Int,
                                 val maxText: String,
                                 val default: Int? = null,
                                 val increment: Int? = null) : QuestionItemDTO<Int>
