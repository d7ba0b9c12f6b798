/*
 * Question items add an id, and the answer type T must hold values of type R.
 */
package app.survey.model

interface SurveyQuestion<R, T : AnswerViewModel<R>> : SurveyItemViewModel {
    val id: String
}
