/*
 * Fetches each recommendation type named in the settings from the remote source through the
 * repository, but only after LoginInteractor reports a logged-in user. Each type's source, type
 * and subtype become one single-element ObjectType request, and the returned Completable finishes
 * once all the fetches do.
 */
package app.recommendations.domain

import app.info.ObjectType
import app.recommendations.app.RecommendationsSettings
import app.recommendations.RecommendationsRepository
import io.reactivex.Completable
import io.reactivex.functions.Predicate

class DefaultSyncRecommendationsUseCase(
    private val config: RecommendationsSettings,
    private val repository: RecommendationsRepository
) : SyncRecommendationsUseCase {
    override fun syncRecommendations(loginInteractor: LoginInteractor): Completable {
        // Sync only runs while a user is logged in; every configured type is fetched in parallel
        return loginInteractor.isLoggedIn()
            .filter(LoggedInPredicate)
            .flatMapCompletable {
                // merge subscribes to every fetch at once; if any one errors, the merged
                // Completable errors and the other fetches are disposed. An empty type list
                // completes at once.
                Completable.merge(
                    config.getRecommendationTypes().map { recommendationType ->
                        Completable.fromObservable(
                            repository.getRecommendationsRemote(
                                recommendationType.source,
                                listOf(ObjectType(recommendationType.type, recommendationType.subtype))
                            )
                        )
                    }
                )
            }
    }

    /**
     * Passes the login flag through unchanged, so a false emission is dropped and the sync
     * completes without any fetch.
     */
    private object LoggedInPredicate : Predicate<Boolean> {
        override fun test(isLoggedIn: Boolean): Boolean {
            return isLoggedIn
        }
    }
}
