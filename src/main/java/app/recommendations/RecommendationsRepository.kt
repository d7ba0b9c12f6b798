/*
 * Declares how callers hide recommendations and read them from local storage, a remote source, or
 * both combined, each read returning a stream of lists.
 */
package app.recommendations

import app.info.ObjectType
import io.reactivex.Completable
import io.reactivex.Observable

interface RecommendationsRepository {

    fun hideRecommendations(recommendations: List<Recommendation>): Completable

    fun getRecommendations(source: String?, objectTypes: List<ObjectType>): Observable<List<Recommendation>>

    fun getRecommendationsLocal(source: String?, objectTypes: List<ObjectType>): Observable<List<Recommendation>>

    fun getRecommendationsRemote(source: String?, objectTypes: List<ObjectType>): Observable<List<Recommendation>>
}
