/*
 * Unchecked exception whose message may be null; the rating submitter raises it with null.
 */
package app.recommendations.api

class RecommendationApiException(message: String?) : RuntimeException(message)
