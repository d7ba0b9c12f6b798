/*
 * Covers the recommendation pipeline with in-test collaborators: a registry that records which
 * sources were fetched and returns fixed items, a map-backed store keyed by source that uses
 * eventbase for a null source, and fixed settings. The repository emits local results first and
 * then remote ones, saving remote items under their source, and hidden ids drop out of both. The
 * use case keeps only types that have an override, renames them, and skips the registry on local
 * reads. Feedback goes to the provider registered for the source and fails with
 * RecommendationApiException when there is none.
 */
package app.recommendations

import app.info.ObjectType
import app.recommendations.api.ApiRecommendation
import app.recommendations.api.ApiRegistry
import app.recommendations.api.DefaultApiRecommendation
import app.recommendations.api.RecommendationApiException
import app.recommendations.api.SuggestProvider
import app.recommendations.app.RecommendationsSettings
import app.recommendations.domain.DefaultHideRecommendationsUseCase
import app.recommendations.domain.DefaultRecommendationsUseCase
import app.recommendations.domain.FilteredRequest
import app.recommendations.domain.Filter
import app.recommendations.domain.ObjectTypeDTO
import app.recommendations.domain.RecommendationDTO
import app.recommendations.domain.RecommendationMapper
import app.recommendations.domain.RecommendationRatingSubmitter
import app.recommendations.domain.SyncDTO
import app.recommendations.local.RecommendationsLocalStore
import com.selbero.azimov.content.Prefs
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecommendationRulesTest {

    private val attendee = ObjectType("attendee")

    /**
     * All items are attendees with the same reason and the single recommendation id t1; only the
     * id and the type vary.
     */
    private fun api(id: String, type: String = "interest") =
        DefaultApiRecommendation(id, attendee, type, "Shares your interests", listOf("t1"))

    private class Registry(private val items: List<ApiRecommendation>) : ApiRegistry {
        val sources = mutableListOf<String>()
        val apis = mutableMapOf<String, SuggestProvider<*>>()
        override fun getApi(name: String) = apis[name]
        override fun fetchRecommendations(source: String, objectTypes: List<ObjectType>): Maybe<List<ApiRecommendation>> {
            sources += source
            return Maybe.just(items)
        }
        override fun registerApi(name: String, api: SuggestProvider<*>) {
            apis[name] = api
        }
    }

    private class Store : RecommendationsLocalStore {
        val saved = mutableMapOf<String, List<Recommendation>>()
        override fun getRecommendations(source: String?, objectTypes: List<ObjectType>) =
            Observable.fromIterable(saved[source ?: "eventbase"].orEmpty())
        override fun saveRecommendations(source: String, objectTypes: List<ObjectType>, recommendations: Observable<Recommendation>) =
            recommendations.toList().doOnSuccess { saved[source] = it }.ignoreElement()
    }

    private class Settings(private val overrides: Map<String, String>) : RecommendationsSettings {
        /**
         * Only the override map changes between tests; everything else is fixed, with filters off
         * and a cache duration of zero.
         */
        override fun getRecommendationTypes() = setOf(SyncDTO("eventbase", "attendee", null))
        override fun isEnabled() = true
        override fun isAutoSync() = true
        override fun isNotificationsEnabled() = false
        override fun getBlockedIds() = emptyList<String>()
        override fun isDebug() = false
        override fun getOverrides() = overrides
        override fun getLastSyncTime() = 0L
        override fun getCacheDuration() = 0L
        override fun isOnNowFilterEnabled() = false
        override fun getOnNowStartOffset() = 0L
        override fun getOnNowEndOffset() = 0L
        override fun isAccessFilterEnabled() = false
    }

    private fun repository(registry: Registry, store: Store) = DefaultRecommendationsRepository(
        registry, store, Observable.just(Prefs.forUser(RuntimeEnvironment.getApplication(), "matches"))
    )

    @Test
    fun localComesFirstThenRemoteFromTheDefaultSourceWhichIsSavedAndHiddenMatchesStayOut() {
        val registry = Registry(listOf(api("a1"), api("a2")))
        val store = Store()
        val repository = repository(registry, store)

        // A blank source falls back to eventbase: the first list is the empty local read and the
        // second is the remote fetch.
        val lists = repository.getRecommendations(" ", listOf(attendee)).toList().blockingGet()

        assertEquals(listOf(emptyList<String>(), listOf("a1", "a2")), lists.map { list -> list.map { it.objectId } })
        assertEquals(listOf("eventbase"), registry.sources)
        assertEquals(listOf("a1", "a2"), store.saved["eventbase"]!!.map { it.objectId })
        // Recommendation ids carry over from API items into the saved recommendations.
        assertEquals(listOf("t1"), store.saved["eventbase"]!![0].recommendationIds)

        // Hiding goes through the use case's DTOs; hidden ids drop out of local and remote reads.
        DefaultHideRecommendationsUseCase(repository, RecommendationMapper()).saveRecommendations(
            listOf(RecommendationDTO("a1", ObjectTypeDTO("attendee"), "interest"))
        ).blockingAwait()
        // With a null source, the local read goes to eventbase through the store's default.
        assertEquals(listOf("a2"), repository.getRecommendationsLocal(null, listOf(attendee)).blockingFirst().map { it.objectId })
        assertEquals(listOf("a2"), repository.getRecommendationsRemote("eventbase", listOf(attendee)).blockingFirst().map { it.objectId })
    }

    @Test
    fun onlyTypesWithAnOverrideAreKeptUnderTheOverriddenTypeAndLocalReadsSkipTheApi() {
        val registry = Registry(listOf(api("a1", "interest"), api("a2", "unknown")))
        val store = Store()
        val repository = repository(registry, store)
        // Overrides are keyed as object type, three colons, then recommendation type; the unknown
        // type has no entry and is dropped.
        val useCase = DefaultRecommendationsUseCase(
            Settings(mapOf("attendee:::interest" to "shared_interest")), repository, RecommendationMapper()
        )

        val remote = useCase.fetchRecommendations(
            FilteredRequest("eventbase", listOf(ObjectTypeDTO("attendee")), Filter(null))
        ).toList().blockingGet().last()
        assertEquals(listOf(RecommendationDTO("a1", ObjectTypeDTO("attendee"), "shared_interest", "Shares your interests", listOf("t1"))), remote)

        // Clearing the record lets the later assertion prove that the local read made no fetch.
        registry.sources.clear()
        val local = useCase.fetchRecommendations(
            FilteredRequest("eventbase", listOf(ObjectTypeDTO("attendee")), Filter(null), useRemote = false)
        ).toList().blockingGet()
        // Only a1 comes back, so the override filter applies to local reads too.
        assertEquals(listOf(listOf("a1")), local.map { list -> list.map { it.objectId } })
        assertTrue(registry.sources.isEmpty())
    }

    @Test
    fun feedbackGoesToTheSourcesProviderAndFailsWithoutOne() {
        val registry = Registry(emptyList())
        val rated = mutableListOf<Pair<ApiRecommendation, Boolean>>()
        registry.registerApi("eventbase", object : SuggestProvider<Any> {
            override fun load(objectTypes: List<ObjectType>, recommendationsCallback: SuggestProvider.Callback) {}
            override fun canLoad(selectedTypes: List<ObjectType>) = true
            override fun parseItem(jsonObject: Any): ApiRecommendation? = null
            override fun wrapResult(item: ApiRecommendation, presented: Boolean): Completable =
                Completable.fromAction { rated += item to presented }
        })
        // The submitter looks up the provider by source name in the registry.
        val submitter = RecommendationRatingSubmitter(registry)
        val dto = RecommendationDTO("a1", ObjectTypeDTO("attendee"), "interest", null, listOf("t1"))

        submitter.sendFeedback("eventbase", dto, false).blockingAwait()
        // The DTO reaches the provider as an API item with the same id, type, reason and
        // recommendation ids, together with the flag.
        assertEquals(listOf(DefaultApiRecommendation("a1", attendee, "interest", null, listOf("t1")) to false), rated)

        // Both a null source and a source with no registered provider fail instead of completing.
        for (source in listOf(null, "other")) {
            // In RxJava 2, blockingGet on a Completable returns the error instead of throwing it,
            // or null if the Completable completes.
            val error = submitter.sendFeedback(source, dto, true).blockingGet()
            assertTrue(error is RecommendationApiException)
        }
    }
}
