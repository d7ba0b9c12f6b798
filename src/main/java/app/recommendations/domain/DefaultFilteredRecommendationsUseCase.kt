/*
 * Produces filtered recommendation responses by pairing the first emitted preference with fetched
 * recommendations and passing each fetched list through a newly built list filter. The default
 * mapper turns a DTO's object type short code and object id into a DataObject for the filter to
 * use.
 */
package app.recommendations.domain

import app.modules.social.match.recommendations.data.domain.RecommendationListFilter
import app.recommendations.app.RecommendationsSettings
import com.selbero.azimov.interfaces.AccessRestrictionValidator
import com.selbero.azimov.interfaces.Preference
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.types.DataObjectType
import io.reactivex.Observable
import java.util.Calendar

class DefaultFilteredRecommendationsUseCase(
    private val recommendationsUseCase: RecommendationsApi,
    private val config: RecommendationsSettings,
    private val preference: Observable<Preference>,
    private val calendar: Calendar,
    private val accessRestrictionValidator: AccessRestrictionValidator,
    private val mapper: (RecommendationDTO) -> DataObject? = {
        DataObjectType.getFromShortType(it.objectType.type).getDataObjectFromSerial(it.objectId)
    }
) : FilteredRecommendationsApi {

    // A new filter is built for each emitted list, so show-on-now and allowed serials never carry
    // over between emissions. If the preference stream completes without emitting, the result
    // completes empty without fetching anything.
    override fun fetchFiltered(request: FilteredRequest): Observable<FilteredResponse> {
        // Only the first emitted preference is used
        return preference.firstElement().toObservable().flatMap { preference ->
            recommendationsUseCase.fetchRecommendations(request)
                .map { list ->
                    val recommendationFilter = RecommendationListFilter(
                        request.source,
                        config,
                        preference,
                        calendar,
                        accessRestrictionValidator,
                        mapper
                    )

                            // A null showOnNow in the request keeps the filter's own default,
                            // which is read back from the filter before it is set.
                            recommendationFilter.setShowOnNow(request.filter.showOnNow ?: recommendationFilter.isShowOnNow())
                            recommendationFilter.setAllowedSerials(request.filter.objectIds)

                    val filtered = recommendationFilter.filter(list)
                    FilteredResponse(filtered, recommendationFilter.isShowOnNow(), recommendationFilter.hasOnNow())
                }
        }
    }
}
