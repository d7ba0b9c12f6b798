package app.recommendations.local

import app.info.ObjectType
import app.recommendations.Recommendation
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Recommendations kept on the device per source and object types.
 */
interface RecommendationsLocalStore {

    /**
     * Emits each stored recommendation of the source and object types, then completes.
     */
    fun getRecommendations(source: String?, objectTypes: List<ObjectType>): Observable<Recommendation>

    /**
     * Replaces the stored recommendations of the source and object types with the ones emitted.
     */
    fun saveRecommendations(
        source: String,
        objectTypes: List<ObjectType>,
        recommendations: Observable<Recommendation>
    ): Completable
}
