/*
 * Serves as the query key for stored surveys; DefaultSurveyRepository builds one from a
 * SurveyLinkDTO.
 */
package survey.data

/**
 * Selects stored surveys by link type, survey type and optional parent; with an object
 * reference only surveys linked to that object match.
 */
data class SurveyLink(
    val linkType: String,
    val type: String,
    val objectRef: ObjectRef? = null,
    val linkParent: String? = null
) {
    /**
     * The type and id of the one object whose linked surveys are wanted.
     */
    data class ObjectRef(val objectType: String, val objectId: String)
}
