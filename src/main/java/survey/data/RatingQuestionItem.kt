package survey.data

/**
 * A question answered with a number between minValue and maxValue, each bound with its label.
 * The default value and the increment are optional.
 */
data class RatingQuestionItem(
    override val id: String,
    override val title: String,
    override val externalId: String?,
    override val active: Boolean,
    val minValue: Int,
    val minText: String,
    val maxValue: Int,
    val maxText: String,
    val defaultValue: Int?,
    val increment: Int?
) : QuestionItem
