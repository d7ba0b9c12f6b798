package survey.data

/**
 * A question answered by choosing among its options.
 */
data class SingleSelectQuestionItem(
    override val id: String,
    override val title: String,
    override val externalId: String?,
    override val active: Boolean,
    val options: List<SurveyItemOption>
) : QuestionItem
