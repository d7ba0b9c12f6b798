/*
 * Sends positive or negative feedback on one recommendation, tagged with a nullable source.
 */
package app.recommendations.domain

import io.reactivex.Completable

interface RecommendationEventSender {
    fun sendFeedback(source: String?, recommendation: RecommendationDTO, positive: Boolean): Completable
}
