/*
 * Multi-select question holding its title, its options and an answer whose value is a list of
 * strings.
 */
package app.survey.model

data class SurveyMultiSelectQuestionViewModel(
    override val id: String,
    val title: String,
    val options: List<Option>,
    val answer: MultiSelectAnswer
) : SurveyQuestion<List<String>, MultiSelectAnswer>
