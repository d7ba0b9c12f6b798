/*
 * Transfer form of a recommendation; the phrase defaults to null and the related IDs to an empty
 * list.
 */
package app.recommendations.domain

data class RecommendationDTO(
    val objectId: String,
    val objectType: ObjectTypeDTO,
    val recommendationType: String,
    val recommendationPhrase: String? = null,
    val recommendationIds: List<String> = listOf()
)
