/*
 * Converts between Recommendation and RecommendationDTO lists field by field, keeping the list's
 * order and size. The nested object type goes through the ObjectType extension mappings, so the
 * two methods undo each other for all five fields.
 */
package app.recommendations.domain

import app.recommendations.Recommendation

open class RecommendationMapper {
    open fun toRecommendationDtos(recommendations: List<Recommendation>): List<RecommendationDTO> {
        return recommendations.map {
            RecommendationDTO(
                it.objectId,
                it.objectType.asObjectTypeDTO(),
                it.recommendationType,
                it.recommendationPhrase,
                it.recommendationIds
            )
        }
    }

    /**
     * The reverse of toRecommendationDtos; an empty input gives an empty list.
     */
    open fun toRecommendations(recommendations: List<RecommendationDTO>): List<Recommendation> {
        return recommendations.map {
            Recommendation(
                it.objectId,
                it.objectType.asRecommendationObjectType(),
                it.recommendationType,
                it.recommendationPhrase,
                it.recommendationIds
            )
        }
    }
}
