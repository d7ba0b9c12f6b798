package survey.data

/**
 * A question answered with free text.
 */
data class TextQuestionItem(
    override val id: String,
    override val title: String,
    override val externalId: String?,
    override val active: Boolean
) : QuestionItem
