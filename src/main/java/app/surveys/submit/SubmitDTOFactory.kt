/*
 * Builds a SubmitDTO from the survey id, the linked objects and an optional answer.
 */
package app.surveys.submit

import app.survey.answer.SurveyAnswer
import survey.domain.LinkedObjectDTO

open class SubmitDTOFactory {
    open fun createSubmitDTO(surveyId: String, linkedObjects: List<LinkedObjectDTO>, surveyAnswer: SurveyAnswer?): SubmitDTO {
        // A null answer counts as not submitted.
        return SubmitDTO(surveyId,
            linkedObjects,
            surveyAnswer?.submitted ?: false)
    }
}
