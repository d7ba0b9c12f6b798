/*
 * Read-only contract. objectId, objectType and recommendationType are non-null, so every parsed
 * item must supply them.
 */
package app.recommendations.api

import app.info.ObjectType

/**
 * A recommendation as a provider parses it from its response; phrase and serials may be null.
 */
interface ApiRecommendation {
    val objectId: String
    val objectType: ObjectType
    val recommendationType: String
    val recommendationPhrase: String?
    val recommendationSerials: Collection<String>?
}
