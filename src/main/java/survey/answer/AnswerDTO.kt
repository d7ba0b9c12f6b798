/*
 * Fields shared by every answer; `out T` lets any subtype pass as AnswerDTO<Any?>.
 */
package survey.answer

import survey.domain.LinkedObjectDTO

interface AnswerDTO<out T> {
    val surveyId: String
    val linkedObjects: List<LinkedObjectDTO>
    val surveyItemId: String
    val answerId: String?
    val value: T?
}
