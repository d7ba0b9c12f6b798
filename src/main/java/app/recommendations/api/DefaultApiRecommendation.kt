/*
 * Immutable holder for an API recommendation: id, object type and recommendation type are
 * required, while the phrase and serials may be null.
 */
package app.recommendations.api

import app.info.ObjectType

data class DefaultApiRecommendation(
    override val objectId: String,
    override val objectType: ObjectType,
    override val recommendationType: String,
    override val recommendationPhrase: String?,
    override val recommendationSerials: Collection<String>?
) : ApiRecommendation
