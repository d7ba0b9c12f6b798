/*
 * One selectable answer option, where externalId is optional and defaults to null.
 */
package survey.domain

data class SurveyItemOptionDTO
    (val id: String,
     val text: String,
     val externalId: String? = null)
