/*
 * Holds one recommendation; the phrase and the id list are optional.
 */
package app.recommendations

import app.info.ObjectType

data class Recommendation(
    val objectId: String,
    val objectType: ObjectType,
    val recommendationType: String,
    val recommendationPhrase: String? = null,
    val recommendationIds: List<String> = emptyList()
)
