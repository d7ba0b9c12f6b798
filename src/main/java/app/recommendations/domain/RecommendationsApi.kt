/*
 * Contract for fetching recommendation DTOs for any RecommendationRequest, returned as an
 * Observable.
 */
package app.recommendations.domain

import io.reactivex.Observable

interface RecommendationsApi {
    fun fetchRecommendations(request: RecommendationRequest): Observable<List<RecommendationDTO>>
}
