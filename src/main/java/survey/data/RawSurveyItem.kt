package survey.data

/**
 * A survey item as stored: options and parameters are kept as JSON strings and read by
 * SurveyItemTransformer. The index is the item's position in its survey.
 */
data class RawSurveyItem(
    val id: String,
    val title: String,
    val type: String,
    val questionType: String?,
    val active: Boolean,
    val index: Int,
    val externalId: String?,
    val surveyId: String,
    val options: String?,
    val parameters: String?
)
