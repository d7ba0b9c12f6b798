/*
 * Verifies that DefaultScheduleRecommendationsUseCase turns a list of session identifiers into a
 * FilteredRequest for FilteredRecommendationsApi. It also checks that the returned
 * RecommendationDTO entries are mapped back to ScheduleRecommendation values tied to the session
 * object type.
 */
package app.schedule.recommendations

import app.info.ObjectIdentifier
import app.info.ObjectType
import app.recommendations.domain.FilteredRecommendationsApi
import app.recommendations.domain.FilteredRequest
import app.recommendations.domain.FilteredResponse
import app.recommendations.domain.ObjectTypeDTO
import app.recommendations.domain.RecommendationDTO
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import schedule.api.model.ScheduleRecommendation

@RunWith(RobolectricTestRunner::class)
class DefaultScheduleRecommendationsUseCaseTest {

    /**
     * Fake API that keeps the last request and returns the preset answer.
     */
    private class Api(private val answer: Observable<FilteredResponse>) : FilteredRecommendationsApi {
        var request: FilteredRequest? = null
        override fun fetchFiltered(request: FilteredRequest): Observable<FilteredResponse> {
            this.request = request
            return answer
        }
    }

    private val session = ObjectType("session")

    @Test
    fun recommendationsForTheAskedSessions() {
        val dto = RecommendationDTO("7", ObjectTypeDTO("e"), "similar", "Because you liked X", listOf("3"))
        val api = Api(Observable.just(FilteredResponse(listOf(dto), showOnNow = false, hasOnNow = false)))

        val result = DefaultScheduleRecommendationsUseCase(api)
            .getRecommendations(listOf(ObjectIdentifier(session, "7"), ObjectIdentifier(session, "8"))).blockingFirst()

        // The DTO's id 7 comes back as a session identifier, with its reason text and related ids;
        // no entry appears for 8.
        assertEquals(listOf(ScheduleRecommendation(ObjectIdentifier(session, "7"), "similar", "Because you liked X", listOf("3"))), result)
        // Ids go into the request filter as plain strings, in the order given.
        assertEquals(listOf("7", "8"), api.request!!.filter.objectIds)
        assertEquals(listOf(ObjectTypeDTO("e")), api.request!!.objectTypes)
    }

    @Test
    fun failureCompletesWithoutRecommendations() {
        val api = Api(Observable.error(IllegalStateException("down")))
        // An API error does not reach the subscriber: the stream completes with no value rather
        // than failing.
        DefaultScheduleRecommendationsUseCase(api).getRecommendations(emptyList()).test().assertNoValues().assertComplete()
    }
}
