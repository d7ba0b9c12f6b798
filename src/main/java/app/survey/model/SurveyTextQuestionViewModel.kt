/*
 * Free-text question that pairs its title with a string-valued answer.
 */
package app.survey.model

data class SurveyTextQuestionViewModel(
    override val id: String,
    val title: String,
    val answer: TextQuestionAnswerViewModel
) : SurveyQuestion<String, TextQuestionAnswerViewModel>
