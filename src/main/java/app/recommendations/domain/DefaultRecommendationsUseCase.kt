/*
 * Fetches recommendations from the repository, either remotely or from local storage as the
 * request chooses. It then drops or renames recommendation types through the configured overrides
 * before mapping the results to DTOs.
 */
package app.recommendations.domain

import app.recommendations.Recommendation
import app.recommendations.RecommendationsRepository
import app.recommendations.app.RecommendationsSettings
import io.reactivex.Observable

class DefaultRecommendationsUseCase(
    config: RecommendationsSettings,
    private val matchesRepository: RecommendationsRepository,
    private val transformer: RecommendationMapper
) : RecommendationsApi {

    /**
     * Read once when the use case is built; every fetch uses this same map.
     */
    private val typeMap: Map<String, String> = config.getOverrides()

    override fun fetchRecommendations(request: RecommendationRequest): Observable<List<RecommendationDTO>> {
        return (if (request.useRemote) {
            matchesRepository.getRecommendations(request.source, request.objectTypes.asRecommendationObjectTypes())
        } else {
            matchesRepository.getRecommendationsLocal(request.source, request.objectTypes.asRecommendationObjectTypes())
        }).map {
            sanitizeRecommendations(it)
        }.map { transformer.toRecommendationDtos(it) }
    }

    // Keeps only recommendations whose "objectType:::recommendationType" key is mapped, using the mapped type
    private fun sanitizeRecommendations(recommendations: List<Recommendation>): List<Recommendation> {
        // Example: an item with type code X and recommendation type "similar" stays only if the
        // map has the key "X:::similar", and its type becomes that key's value. An empty map
        // yields an empty list.
        return recommendations.mapNotNull { recommendation ->
            recommendation.copy(
                recommendationType = typeMap["${recommendation.objectType.type}:::${recommendation.recommendationType}"]
                    ?: return@mapNotNull null
            )
        }
    }
}
