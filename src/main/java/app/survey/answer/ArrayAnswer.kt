/*
 * An answer that holds a list of strings and an optional answer id.
 */
package app.survey.answer

data class ArrayAnswer(
        override val surveyItemId: String,
        override val answerId: String?,
        override val value: List<String>
) : AnswerItem<List<String>>
