package app.surveys.view.state

import app.survey.model.SurveyItemViewModel

/**
 * What the surveys screen shows: the login request, the loading state, an error, or the survey
 * rows.
 */
data class SurveyViewState(
    val isLoginRequired: Boolean = false,
    val isLoading: Boolean = false,
    val error: Throwable? = null,
    val items: List<SurveyItemViewModel> = emptyList()
)
