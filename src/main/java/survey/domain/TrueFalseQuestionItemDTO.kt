/*
 * Domain true/false question holding an id, a title, its selectable options and a string-valued
 * answer, built by SurveyItemMapper.
 */
package survey.domain

import survey.answer.AnswerDTO

data class TrueFalseQuestionItemDTO(override val id:String,
                                    override val title:String,
                                    val options:List<SurveyItemOptionDTO>,
                                    val answer:AnswerDTO<String>): QuestionItemDTO<String>
