/*
 * Survey item that carries only a title, with no id, options or answer.
 */
package app.survey.model

data class SurveyTitleViewModel(val title: String) : SurveyItemViewModel
