/*
 * Contract for syncing recommendations, with the LoginInteractor passed in by the caller.
 */
package app.recommendations.domain

import io.reactivex.Completable

interface SyncRecommendationsUseCase {
    fun syncRecommendations(loginInteractor: LoginInteractor): Completable
}
