/*
 * Hides recommendations by converting the DTOs back to domain objects through the mapper and
 * passing them to the repository. Conversion and the repository call run only on subscription, and
 * an exception from the mapper becomes the Completable's error.
 */
package app.recommendations.domain

import app.recommendations.RecommendationsRepository
import io.reactivex.Completable
import io.reactivex.Observable

class DefaultHideRecommendationsUseCase(
    private val recommendationsRepository: RecommendationsRepository,
    private val transformer : RecommendationMapper
) : RecommendationsSaver {
    override fun saveRecommendations(recommendations: List<RecommendationDTO>): Completable {
        return Observable
            .defer { Observable.just(recommendations) }
            .map { recommendations -> transformer.toRecommendations(recommendations) }
            .flatMapCompletable { recommendations -> recommendationsRepository.hideRecommendations(recommendations)}
    }
}
