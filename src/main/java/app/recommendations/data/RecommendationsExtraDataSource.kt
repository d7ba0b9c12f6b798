/*
 * Supplies schedule entries with recommendation extra data. The getExtraData method asks the
 * optional RecommendationLoader for recommendations for the given ids and maps the list it emits
 * through ExtraDataAssembler. The assembler turns that list into one ExtraData per requested id
 * under the recommendation key.
 */
package app.recommendations.data

import app.info.ObjectIdentifier
import schedule.api.ExtraDataLoader
import schedule.api.RecommendationLoader
import schedule.api.model.ExtraData
import schedule.api.model.ScheduleRecommendation
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class RecommendationsExtraDataSource(
    private val recommendationsUseCase: RecommendationLoader?) : ExtraDataLoader {

    override fun getExtraData(ids: List<ObjectIdentifier>): Observable<List<ExtraData>> {
        // When there is no loader, or its call yields null, the stream emits a single empty list
        // instead of one entry per id.
        return recommendationsUseCase?.getRecommendations(ids)?.map(ExtraDataAssembler(ids))
            ?: Observable.just(emptyList())
    }

    // Pairs each requested id with its matching recommendation, or null when there is none
    private class ExtraDataAssembler(private val ids: List<ObjectIdentifier>) :
        Function<List<ScheduleRecommendation>, List<ExtraData>> {
        override fun apply(t: List<ScheduleRecommendation>): List<ExtraData> {
            // The output keeps the length and order of ids. For example, ids [a, b] with
            // recommendations [b] give (a, null) and (b, recommendation b).
            return ids.map { id ->
                val data = t.find { it.objectIdentifier == id }
                ExtraData(id, KEY_RECOMMENDATION_EXTRA_DATA, data)
            }
        }
    }

    companion object {
        /**
         * Key for [ExtraData] entries that may carry a [ScheduleRecommendation].
         */
        const val KEY_RECOMMENDATION_EXTRA_DATA = "recommendation"
    }
}
