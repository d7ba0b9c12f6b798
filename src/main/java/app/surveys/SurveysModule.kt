/*
 * Extends AppComponent with four accessors that hand out the survey submit repository and the
 * update, save-answer and related-surveys use cases.
 */
package app.surveys

import app.core.AppComponent
import app.surveys.submit.SubmitRepository
import survey.domain.UpdateRepositoryUseCase
import survey.answer.SaveAnswerUseCase
import survey.related.RelatedSurveysUseCase

interface SurveysModule : AppComponent {
    fun getSurveyListComponent(): SubmitRepository
    fun getSurveyDetailComponent(): UpdateRepositoryUseCase
    fun getSurveyTaskComponent(): SaveAnswerUseCase
    fun getSurveyResultComponent(): RelatedSurveysUseCase
}
