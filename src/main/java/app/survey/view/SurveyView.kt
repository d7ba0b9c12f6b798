package app.survey.view

import app.core.view.BaseFragment
import app.survey.model.AnswerViewModel
import app.survey.data.LinkedObject
import app.survey.model.SurveySubmitViewModel
import app.surveys.view.state.SurveyViewState
import io.reactivex.Observable

/**
 * Input reaches the presenter as streams, not callbacks.
 */
internal interface SurveyView : BaseFragment {
    /**
     * This emits each answer change as a view model, ready for SurveyMapper.applyAnswer.
     */
    val answers: Observable<AnswerViewModel<*>>
    fun setPresenter(presenter: SurveyListBase)
    /**
     * This emits when a survey's submit row is triggered.
     */
    val submit: Observable<SurveySubmitViewModel>
    val options: Observable<LinkedObject>

    val enabled: Observable<Boolean>

    /**
     * Shows the given state: login, loading, error, no surveys, or the survey rows.
     */
    fun render(viewState: SurveyViewState)

}
