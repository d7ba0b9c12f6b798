/*
 * Submit item tied to a survey and its linked objects, with a title and a submitted flag.
 */
package app.survey.model

import app.survey.data.LinkedObject

data class SurveySubmitViewModel(
    val surveyId: String,
    val linkedObjects: List<LinkedObject>,
    val title: String,
    val submitted: Boolean
) : SurveyItemViewModel
