package app.schedule.recommendations

import app.info.ObjectIdentifier
import app.info.ObjectType
import app.recommendations.domain.FilteredRecommendationRequest
import app.recommendations.domain.FilteredRecommendationResponse
import app.recommendations.domain.FilteredRecommendationsApi
import app.recommendations.domain.ObjectTypeDTO
import app.recommendations.domain.RecommendationFilter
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
        /**
         * Sent as the only object type in the request filter.
         */
        private const val OBJECT_TYPE = "e"
    }

    /**
     * An empty ids list still sends a request, with an empty id filter.
     */
    override fun getRecommendations(ids: List<ObjectIdentifier>): Observable<List<ScheduleRecommendation>> {
        val objectTypes = listOf(ObjectTypeDTO(OBJECT_TYPE))
        val requestedIds = ids.map { it.objectId }
        val filter = RecommendationFilter(null, requestedIds)

        // Errors are logged and then turned into an empty stream, so subscribers see completion
        // with no list instead of an error.
        return recommendationsUseCase
            .fetchFiltered(FilteredRecommendationRequest(null, objectTypes, filter, false))
            .map(RecommendationsMapper)
            .doOnError(ErrorLogger)
            .onErrorResumeNext(Observable.empty())
    }

    internal object RecommendationsMapper :
        Function<FilteredRecommendationResponse, List<ScheduleRecommendation>> {
        /**
         * Every returned dto is labelled with object type "session", whatever type the request
         * asked for.
         */
        override fun apply(filteredResponse: FilteredRecommendationResponse):
            List<ScheduleRecommendation> =
            filteredResponse.recommendations.map { dto ->
                ScheduleRecommendation(
                    subjectId = ObjectIdentifier(objectType = ObjectType("session"), objectId = dto.objectId),
                    recommendationType = dto.recommendationType,
                    recommendationPhrase = dto.recommendationPhrase,
                    recommendedObjectIds = dto.recommendationIds
                )
            }
    }

    /**
     * Logs only the throwable's string form, not its stack trace.
     */
    internal object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.e(
                "DefaultScheduleRecommendationsUseCase",
                "Error returned from recommendations API: $t"
            )
        }
    }
}
