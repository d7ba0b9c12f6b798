/*
 * Contract for fetching recommendations with a Filter applied, emitting FilteredResponse values.
 */
package app.recommendations.domain

import io.reactivex.Observable

interface FilteredRecommendationsApi {
    fun fetchFiltered(request: FilteredRequest): Observable<FilteredResponse>
}
