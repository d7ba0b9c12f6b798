/*
 * Survey link with required link and survey types and an optional object and parent.
 */
package survey.domain

data class SurveyLinkDTO (
    val linkType: String,
    val surveyType: String,
    val linkedObject: LinkedObjectDTO? = null,
    val linkParent: String? = null

)
