/*
 * Holds one object's recommendation, and every other field defaults to null or an empty list.
 */
package schedule.api.model

import app.info.ObjectIdentifier

data class ScheduleRecommendation(
    val objectIdentifier: ObjectIdentifier,
    val recommendationType: String? = null,
    val recommendationPhrase: String? = null,
    val recommendationIds: List<String> = emptyList()
)
