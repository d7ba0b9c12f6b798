/*
 * Holds one survey's metadata, link details, visibility flags and its ordered list of items.
 */
package survey.data

data class Survey(
    val id: String,
    val title: String,
    val active: Boolean,
    val externalId: String?,
    val version: String?,
    val type: String,
    val linkType: String,
    val linkParent: String?,
    val visible: Boolean,
    val items: List<SurveyItem>
)
