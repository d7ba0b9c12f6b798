/*
 * Domain free-text question made of an id, a title and a string-valued answer.
 */
package survey.domain

import survey.answer.AnswerDTO

data class TextQuestionItemDTO(override val id:String,
                               override val title:String,
                               val answer:AnswerDTO<String>): QuestionItemDTO<String>
