package schedule.api

import app.info.ObjectIdentifier
import k.a.r_2
import schedule.api.model.ScheduleRecommendation

/**
 * Loads recommendations for a batch of object identifiers, wrapped in r_2.
 */
interface RecommendationLoader {

    fun loadRecommendations(ids: List<ObjectIdentifier>): r_2<List<ScheduleRecommendation>>

}
