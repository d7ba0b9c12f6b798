/*
 * Declares the recommendations module's component, which the product returns from getModule. The
 * sync helper and the lazy initializer take the settings, the api registry, the sync use case and
 * the filtered recommendations api from it.
 */
package app.recommendations.app

import app.core.AppComponent
import app.recommendations.api.ApiRegistry
import app.recommendations.domain.FilteredRecommendationsApi
import app.recommendations.domain.RecommendationEventSender
import app.recommendations.domain.RecommendationsSaver
import app.recommendations.domain.SyncRecommendationsUseCase

interface RecommendationsAppComponent : AppComponent {

    fun getSettings(): RecommendationsSettings

    fun getDataStore(): ApiRegistry

    fun getSyncScheduler(): SyncRecommendationsUseCase

    fun getRecommendationsApi(): RecommendationEventSender

    fun getRecommendationsRepository(): RecommendationsSaver

    fun getRecommendationsUseCase(): FilteredRecommendationsApi
}
