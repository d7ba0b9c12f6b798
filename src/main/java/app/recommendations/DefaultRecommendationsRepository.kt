/*
 * Reads recommendations from a local store and a remote API registry, dropping any the user has
 * hidden. Hidden object ids are a string set under one key in the first KeyValueStore emitted by
 * preference. hideRecommendations adds to that set, and each read path loads it first through
 * DeletedMatchesReader. The remote path maps API items, filters them, saves them locally and emits
 * them as one list.
 */
package app.recommendations

import app.info.ObjectType
import app.recommendations.api.ApiRecommendation
import app.recommendations.api.ApiRegistry
import app.recommendations.local.RecommendationsLocalStore
import com.selbero.azimov.callbacks.KeyValueStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Function

class DefaultRecommendationsRepository(
    private val recommendationsApiRegistry: ApiRegistry,
    private val recommendationsLocalStore: RecommendationsLocalStore,
    private val preference: Observable<KeyValueStore>
) : RecommendationsRepository {

    override fun hideRecommendations(recommendations: List<Recommendation>): Completable {
        // Only the first store is used; if preference completes without one, nothing is written
        // and the Completable still completes.
        return preference.firstElement().flatMapCompletable {
            val set = it.getSet(KEY_DELETED_MATCHES, HashSet())
            recommendations.map { recommendation -> recommendation.objectId }
                .forEach { objectId -> (set as MutableSet<String>).add(objectId) }
            it.putSet(KEY_DELETED_MATCHES, set)
            Completable.complete()
        }
    }

    override fun getRecommendations(
        source: String?,
        objectTypes: List<ObjectType>
    ): Observable<List<Recommendation>> {
        // The remote stream is subscribed only after the local one completes, so callers get the
        // stored list first; an error in either is held back until both finish.
        return Observable.concatDelayError(
            listOf(
                getRecommendationsLocal(source, objectTypes),
                getRecommendationsRemote(source, objectTypes)
            )
        )
    }

    override fun getRecommendationsLocal(
        source: String?,
        objectTypes: List<ObjectType>
    ): Observable<List<Recommendation>> {
        return preference.firstElement().toObservable()
            .map(DeletedMatchesReader)
            .flatMap { hiddenMatches ->
                recommendationsLocalStore.getRecommendations(source, objectTypes)
                    .filter { !hiddenMatches.contains(it.objectId) }
                    .toList().toObservable()
            }
    }

    override fun getRecommendationsRemote(
        source: String?,
        objectTypes: List<ObjectType>
    ): Observable<List<Recommendation>> {
        return preference.firstElement().toObservable()
            .map(DeletedMatchesReader)
            .flatMap { hiddenMatches ->
                // A missing or blank source falls back to the default one
                val adjustedSource = if (source.isNullOrBlank()) "eventbase" else source

                // The cache further down shares one API call between the merge and the save, so
                // both see the same filtered items.
                val remote = recommendationsApiRegistry.fetchRecommendations(adjustedSource, objectTypes)
                    .toObservable().flatMap(ToObservable)
                    .map(RecommendationMapper)
                    .filter { !hiddenMatches.contains(it.objectId) }
                    .cache()

                val save = recommendationsLocalStore.saveRecommendations(adjustedSource, objectTypes, remote)
                    .toObservable<Recommendation>().cache()

                // The save emits no items, so merging it adds nothing to the list, but the result
                // waits until saving ends and carries any save error.
                Observable.mergeDelayError(remote, save).toList().toObservable()
            }
    }

    private object DeletedMatchesReader : Function<KeyValueStore, Set<String>> {
        override fun apply(it: KeyValueStore): Set<String> {
            // A null set throws here and reaches subscribers as an error on the stream.
            return it.getSet(KEY_DELETED_MATCHES, HashSet())!!
        }
    }

    private object ToObservable : Function<List<ApiRecommendation>, Observable<ApiRecommendation>> {
        override fun apply(it: List<ApiRecommendation>): Observable<ApiRecommendation> {
            return Observable.fromIterable(it)
        }
    }

    private object RecommendationMapper : Function<ApiRecommendation, Recommendation> {
        override fun apply(it: ApiRecommendation): Recommendation {
            // A null recommendationSerials becomes an empty list.
            return Recommendation(
                objectId = it.objectId,
                objectType = it.objectType,
                recommendationType = it.recommendationType,
                recommendationPhrase = it.recommendationPhrase,
                recommendationIds = it.recommendationSerials?.toList().orEmpty()
            )
        }

    }

    companion object {
        private const val KEY_DELETED_MATCHES = "deleted_matches"
    }
}
