/*
 * Carries a survey id, its linked objects and whether its answer was submitted.
 */
package app.surveys.submit

import survey.domain.LinkedObjectDTO

data class SubmitDTO(
    val surveyId: String,
    val linkedObjects: List<LinkedObjectDTO>,
    val submitted: Boolean
)
