/*
 * Holds what every question type shares; the answer fields differ per type.
 */
package survey.data

/**
 * A survey item that asks a question. Inactive questions are kept but flagged.
 */
interface QuestionItem : SurveyItem {
    val externalId: String?
    val active: Boolean
}
