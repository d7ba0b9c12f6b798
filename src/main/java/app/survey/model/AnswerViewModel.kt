/*
 * Holds the fields shared by every answer type, so mapping and saving can handle answers without
 * knowing their value type.
 */
package app.survey.model

import app.survey.data.LinkedObject

/**
 * The answer of one survey item for a survey and its linked objects; T is the type of its value.
 */
interface AnswerViewModel<T> {
    val surveyId: String
    val linkedObjects: List<LinkedObject>
    val surveyItemId: String
    val answerId: String?
}
