/*
 * Loads recommendations for a list of object identifiers through FilteredRecommendationsApi and
 * turns each returned item into a ScheduleRecommendation tagged with the "session" object type.
 * getRecommendations builds one filtered request from the ids, maps each response with
 * RecommendationsMapper, logs any error through ErrorLogger and then completes without emitting,
 * so callers receive either mapped lists or an empty stream.
 */
package app.schedule.recommendations

import app.info.ObjectIdentifier
import app.info.ObjectType
import app.recommendations.domain.Filter
import app.recommendations.domain.FilteredRecommendationsApi
import app.recommendations.domain.FilteredRequest
import app.recommendations.domain.FilteredResponse
import app.recommendations.domain.ObjectTypeDTO
import com.selbero.azimov.util.Logger
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import schedule.api.RecommendationLoader
import schedule.api.model.ScheduleRecommendation

class DefaultScheduleRecommendationsUseCase(
    private val recommendationsUseCase: FilteredRecommendationsApi
) : RecommendationLoader {

    companion object {
        private const val OBJECT_TYPE = "e"
    }

    override fun getRecommendations(ids: List<ObjectIdentifier>): Observable<List<ScheduleRecommendation>> {
        val objectTypes = listOf(ObjectTypeDTO(OBJECT_TYPE))
        val requestedIds = ids.map { it.id }
        // Only the requested ids go into the filter; its first argument is left null.
        val filter = Filter(null, requestedIds)

        // On error, doOnError logs first, and onErrorResumeNext then swaps in an empty Observable,
        // so subscribers get onComplete instead of onError.
        return recommendationsUseCase
            .fetchFiltered(FilteredRequest(null, objectTypes, filter, false))
            .map(RecommendationsMapper)
            .doOnError(ErrorLogger)
            .onErrorResumeNext(Observable.empty())
    }

    internal object RecommendationsMapper :
        Function<FilteredResponse, List<ScheduleRecommendation>> {
        /**
         * Each DTO becomes one recommendation in the same order, always typed as "session"
         * whatever type the request asked for.
         */
        override fun apply(filteredResponse: FilteredResponse):
            List<ScheduleRecommendation> =
            filteredResponse.recommendations.map { dto ->
                ScheduleRecommendation(
                    objectIdentifier = ObjectIdentifier(objectType = ObjectType("session"), id = dto.objectId),
                    recommendationType = dto.recommendationType,
                    recommendationPhrase = dto.recommendationPhrase,
                    recommendationIds = dto.recommendationIds
                )
            }
    }

    internal object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.e(
                "DefaultScheduleRecommendationsUseCase",
                "Error returned from recommendations API: $t"
            )
        }
    }
}
