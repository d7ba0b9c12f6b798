/*
 * True/false question holding its title, its options and a string-valued answer.
 */
package app.survey.model

data class SurveyTrueFalseQuestionViewModel(
    override val id: String,
    val title: String,
    val options: List<Option>,
    val answer: TrueFalseAnswer
) : SurveyQuestion<String, TrueFalseAnswer>
