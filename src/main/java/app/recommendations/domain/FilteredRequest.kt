/*
 * A RecommendationRequest that also carries a Filter; useRemote defaults to true, and
 * @JvmOverloads lets Java callers leave it out.
 */
package app.recommendations.domain

data class FilteredRequest @JvmOverloads constructor(
    override val source: String?,
    override val objectTypes: List<ObjectTypeDTO>,
    val filter: Filter,
    override val useRemote: Boolean = true
) : RecommendationRequest
