/*
 * Sends positive or negative feedback on a recommendation to the provider registered under its
 * source, rebuilding the DTO as an API recommendation first.
 */
package app.recommendations.domain

import app.recommendations.api.ApiRegistry
import app.recommendations.api.DefaultApiRecommendation
import app.recommendations.api.RecommendationApiException
import io.reactivex.Completable

open class RecommendationRatingSubmitter(private val apiRegistry: ApiRegistry) : RecommendationEventSender {
    override fun sendFeedback(source: String?, recommendation: RecommendationDTO, positive: Boolean): Completable {
        // A null source and an unregistered name both lead to the error branch.
        val api = if (source != null) apiRegistry.getApi(source) else null

        return if (api != null) {
            api.wrapResult(
                DefaultApiRecommendation(
                    recommendation.objectId,
                    recommendation.objectType.asRecommendationObjectType(),
                    recommendation.recommendationType,
                    recommendation.recommendationPhrase,
                    recommendation.recommendationIds
                ),
                positive
            )
        } else {
            // With no provider, the call fails with a message-less RecommendationApiException
            // instead of completing quietly.
            Completable.error(RecommendationApiException(null))
        }
    }
}
