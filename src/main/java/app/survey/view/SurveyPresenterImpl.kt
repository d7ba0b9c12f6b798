/*
 * Turns the view's streams into one state stream. Each input maps to a reducer, a function from
 * old state to new, and scan folds the reducers into states, starting from loading. The states are
 * rendered on the main thread. Loading switches to the newest linked object, while answers and
 * submits run one after another in order.
 */
package app.survey.view

import app.survey.data.LinkedObject
import app.survey.model.AnswerViewModel
import app.survey.model.SurveySubmitViewModel
import app.surveys.SurveysModule
import app.surveys.submit.SubmitResultDTO
import app.surveys.view.state.SurveyViewState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import survey.answer.AnswerDTO
import survey.domain.LinkedObjectDTO
import survey.domain.LoginInteractor
import survey.domain.SurveyResultDTO

/**
 * Presents the surveys of the view's linked object. Each linked object asks for a login first
 * when none is done, then syncs the surveys and shows those of the object; a failed login or a
 * logout asks for the login again. An answer is shown at once and saved; a submit marks the
 * survey's submit row submitted when it succeeds.
 */
internal class SurveyPresenterImpl(
    private val surveysComponent: SurveysModule,
    private val loginInteractor: LoginInteractor,
    private val mapper: SurveyMapper
) : SurveyListBase() {

    /**
     * Holds the view's subscription so detachView can drop it; clear leaves the container usable
     * for the next attach.
     */
    private val disposables = CompositeDisposable()

    private val loading: Reducer = { SurveyViewState(isLoading = true) }

    override fun attachView(view: SurveyView) {
        super.attachView(view)

        disposables.add(
            Observable.merge(
                view.options.switchMap { load(it) },
                view.enabled.filter { it }.map<Reducer> { { SurveyViewState(isLoginRequired = true) } },
                view.answers.concatMap { answer(it) },
                view.submit.concatMap { submit(it) }
            )
                .scan(SurveyViewState(isLoading = true)) { state, reduce -> reduce(state) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state -> getView()?.render(state) }
        )
    }

    override fun detachView() {
        disposables.clear()
        super.detachView()
    }

    /**
     * Every emission of the login flag restarts the branch, so logging in after a login request
     * loads the surveys.
     */
    private fun load(linkedObject: LinkedObject): Observable<Reducer> =
        loginInteractor.isLoggedIn().switchMap { loggedIn ->
            if (!loggedIn) {
                Observable.just<Reducer> { SurveyViewState(isLoginRequired = true) }
            } else {
                // Surveys are synced before they are read; a failed sync leaves the stored ones.
                surveysComponent.getSurveyDetailComponent().updateRepository()
                    .ignoreElements()
                    .onErrorComplete()
                    .andThen(surveysComponent.getSurveyResultComponent().getSurveys(LinkedObjectDTO(linkedObject.type, linkedObject.id)))
                    .map<Reducer> { result ->
                        when (result) {
                            is SurveyResultDTO.Success -> { _ -> SurveyViewState(items = mapper.toSectionViewModels(result.surveys)) }
                            // An error shows only while there are no surveys to show.
                            is SurveyResultDTO.Error -> { state ->
                                if (state.items.isEmpty()) SurveyViewState(error = result.reason ?: IllegalStateException("Surveys not loaded")) else state
                            }
                        }
                    }
                    .onErrorReturn { error -> { SurveyViewState(error = error) } }
                    .startWith(loading)
            }
        }

    @Suppress("UNCHECKED_CAST")
    private fun answer(answer: AnswerViewModel<*>): Observable<Reducer> {
        // An answer the mapper cannot convert gives no reducer and leaves the state as it is.
        val answerDTO = mapper.toAnswerDTO(answer) ?: return Observable.empty()
        // The answer is applied to the rows before the save, so the screen updates at once; rows
        // the mapper does not match stay unchanged.
        val shown = Observable.just<Reducer> { state ->
            state.copy(items = state.items.map { mapper.applyAnswer(it, answer) ?: it })
        }
        // The save adds no reducer and its failure is swallowed, so a failed save keeps the shown
        // answer.
        return shown.concatWith(
            surveysComponent.getSurveyTaskComponent().saveAnswer(answerDTO as AnswerDTO<Any?>)
                .ignoreElement()
                .onErrorComplete()
                .toObservable()
        )
    }

    private fun submit(submit: SurveySubmitViewModel): Observable<Reducer> =
        surveysComponent.getSurveyListComponent().submit(mapper.toSubmitDTO(submit))
            .map<Reducer> { result ->
                when (result) {
                    is SubmitResultDTO.Success -> { state ->
                        val submitted = mapper.toSubmitViewModel(result.submitSurveyDTO)
                        // Only the submit row with the same survey and linked objects is replaced.
                        // Two rows for one survey with different linked objects keep the other row
                        // untouched.
                        state.copy(items = state.items.map {
                            if (it is SurveySubmitViewModel && it.surveyId == submit.surveyId && it.linkedObjects == submit.linkedObjects) submitted else it
                        })
                    }
                    // A failed submit leaves the survey open to submit again.
                    is SubmitResultDTO.Error -> { state -> state }
                }
            }
            .onErrorReturn { { state -> state } }
}

private typealias Reducer = (SurveyViewState) -> SurveyViewState
