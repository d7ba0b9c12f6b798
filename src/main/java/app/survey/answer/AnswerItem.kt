package app.survey.answer

/**
 * An interface for answer types
 */
interface AnswerItem<T> {
    /**
     * Id of the survey item this answer belongs to.
     */
    val surveyItemId: String
    /**
     * Nullable, so an answer may have no id yet.
     */
    val answerId: String?
    val value: T
}
