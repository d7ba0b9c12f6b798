/*
 * Fields shared by recommendation requests: a nullable source, a remote flag and the object types.
 */
package app.recommendations.domain

interface RecommendationRequest {
    val source: String?
    val useRemote: Boolean
    val objectTypes: List<ObjectTypeDTO>
}
