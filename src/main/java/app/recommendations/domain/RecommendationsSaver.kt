/*
 * Persists a list of recommendation DTOs and signals the end of the work through a Completable.
 */
package app.recommendations.domain

import io.reactivex.Completable

interface RecommendationsSaver {
    fun saveRecommendations(recommendations: List<RecommendationDTO>): Completable
}
