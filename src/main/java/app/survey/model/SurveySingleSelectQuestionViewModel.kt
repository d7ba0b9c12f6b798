/*
 * Single-select question holding its title, its options and an answer whose value is one string.
 */
package app.survey.model

data class SurveySingleSelectQuestionViewModel(
    override val id: String,
    val title: String,
    val options: List<Option>,
    val answer: SingleSelectAnswer
) : SurveyQuestion<String, SingleSelectAnswer>
