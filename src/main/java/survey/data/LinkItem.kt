package survey.data

/**
 * Ties a survey to an object (type and id) it is shown for.
 */
data class LinkItem(
    val linkId: String,
    val surveyId: String,
    val active: Boolean,
    val objectId: String?,
    val objectType: String?
)
