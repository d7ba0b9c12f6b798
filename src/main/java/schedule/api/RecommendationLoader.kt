package schedule.api

import app.info.ObjectIdentifier
import io.reactivex.Observable
import schedule.api.model.ScheduleRecommendation

/**
 * Loads recommendations for a batch of object identifiers, in an Observable.
 */
interface RecommendationLoader {

    fun getRecommendations(ids: List<ObjectIdentifier>): Observable<List<ScheduleRecommendation>>

}
