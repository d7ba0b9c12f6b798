/*
 * Drives SurveyPresenterImpl end to end. A fake view pushes user input through its subjects and
 * records each rendered state. The real submit, save and survey repositories are wired through a
 * SurveysModule onto one in-memory answer store. Because every component shares that store, an
 * answer saved or a survey submitted is read back when surveys reload, and the last rendered state
 * shows it. The test attaches a presenter whose default LoginInteractor reports no login, then one
 * that reports a login, and checks the shown items and the store after an answer and a submit.
 */
package app.survey.view

import app.survey.answer.AnswerItem
import app.survey.answer.AnswerRepository
import app.survey.answer.AnswerResult
import app.survey.answer.SaveAnswerResult
import app.survey.answer.SurveyAnswer
import app.survey.data.LinkedObject
import app.survey.model.AnswerViewModel
import app.survey.model.SurveySubmitViewModel
import app.survey.model.SurveyTextQuestionViewModel
import app.survey.model.TextQuestionAnswerViewModel
import app.surveys.SurveyScreenConfig
import app.surveys.SurveysModule
import app.surveys.submit.DefaultSubmitRepository
import app.surveys.submit.SubmitRepository
import app.surveys.view.state.SurveyViewState
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import survey.answer.AnswerDTOTransformer
import survey.answer.DefaultSaveAnswerUseCase
import survey.answer.SaveAnswerUseCase
import survey.data.LinkItem
import survey.data.Survey
import survey.data.SurveyLink
import survey.data.SurveyResult
import survey.data.TextQuestionItem
import survey.domain.DefaultSurveyRepository
import survey.domain.LoginInteractor
import survey.domain.SurveyLinkDTO
import survey.domain.SurveyResultDTO
import survey.domain.UpdateRepositoryUseCase
import survey.related.RelatedSurveysUseCase

@RunWith(RobolectricTestRunner::class)
class SurveyPresenterTest {

    /**
     * Stands in for the screen. Tests call onNext on the subjects as a user would, and render
     * keeps every state in order, so the last one is what is on screen.
     */
    private class View : SurveyView {
        val states = mutableListOf<SurveyViewState>()
        override val answers = PublishSubject.create<AnswerViewModel<*>>()
        override val submit = PublishSubject.create<SurveySubmitViewModel>()
        override val options = PublishSubject.create<LinkedObject>()
        override val enabled = PublishSubject.create<Boolean>()
        override fun setPresenter(presenter: SurveyListBase) {}
        override fun render(viewState: SurveyViewState) { states += viewState }
    }

    /**
     * In-memory answer store keyed by survey id alone. The linked objects passed to reads are
     * ignored.
     */
    private class Answers : AnswerRepository {
        val stored = mutableMapOf<String, SurveyAnswer>()
        /**
         * No remote answers ever arrive, so every answer comes from what the test saves.
         */
        override fun getRemoteAnswers(): Flowable<AnswerResult> = Flowable.empty()
        override fun submitAnswers(surveyAnswers: List<SurveyAnswer>): Flowable<AnswerResult> {
            // Submitted answers replace the stored records wholesale, keeping the submitted flag
            // they carry.
            surveyAnswers.forEach { stored[it.surveyId] = it }
            return Flowable.just(AnswerResult.Success(surveyAnswers))
        }
        override fun getLocalAnswers(surveyId: String, linkedObjects: List<LinkedObject>): Flowable<AnswerResult> =
            Flowable.just(AnswerResult.Success(listOfNotNull(stored[surveyId])))
        override fun saveAnswer(surveyId: String, linkedObjects: List<LinkedObject>, answer: AnswerItem<*>): Flowable<SaveAnswerResult> {
            // The first answer for a survey starts an unsubmitted record with the given links.
            val current = stored[surveyId] ?: SurveyAnswer(surveyId, linkedObjects, false, emptyList())
            // Any earlier answer to the same question is dropped and the new one appended, so each
            // question keeps one answer. For example, answering q1 twice leaves only the second
            // answer.
            stored[surveyId] = current.copy(answers = current.answers.filter { it.surveyItemId != answer.surveyItemId } + answer)
            return Flowable.just(SaveAnswerResult.Success(surveyId, linkedObjects, answer))
        }
    }

    /**
     * Only the submit labels are non-empty, so the shown submit row tells which label the
     * presenter chose.
     */
    private object Texts : SurveyScreenConfig {
        override val emptyTitle = ""; override val emptySubtitle = ""; override val emptyErrorTitle = ""
        override val emptyErrorSubtitle = ""; override val emptyLoginTitle = ""; override val emptyLoginSubtitle = ""
        override val emptyLoginCallToAction = ""; override val detailsSectionTitle = ""; override val detailsSectionSubtitle = ""
        override val submitButtonTitle = "Submit"; override val submittedTitle = "Thank you"
    }

    @Test
    fun answeringAndSubmittingUpdateTheShownSurvey() {
        // Work scheduled on the Android main thread runs at once on the calling thread, so each
        // onNext below has rendered before the next line runs.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val answers = Answers()
        // One survey, sv1, with a single text question q1. The other constructor values are passed
        // as they stand.
        val survey = Survey("sv1", "Feedback", true, null, "1", "session", "entity", null, true, listOf(TextQuestionItem("q1", "Comments", null, true)))
        // Always returns that survey, whatever link is asked for, and has no remote surveys or
        // submits.
        val surveys = object : survey.data.SurveyRepository {
            override fun fetchSurvey(link: SurveyLink) = Flowable.just<SurveyResult>(SurveyResult.SurveyResultSuccess(listOf(survey)))
            override fun submitAnswers(linkItems: List<LinkItem>, surveys: List<Survey>) = Flowable.empty<SurveyResult>()
            override fun getRemoteSurveys() = Flowable.empty<SurveyResult>()
        }
        val module = object : SurveysModule {
            // Both the submit path and the answer-saving use case write into the same Answers
            // instance.
            override fun getSurveyListComponent(): SubmitRepository = DefaultSubmitRepository(answers)
            override fun getSurveyDetailComponent() = object : UpdateRepositoryUseCase {
                override fun updateRepository() = Flowable.empty<SurveyResultDTO.Error>()
            }
            override fun getSurveyTaskComponent(): SaveAnswerUseCase = DefaultSaveAnswerUseCase(answers, AnswerDTOTransformer())
            override fun getSurveyResultComponent() = object : RelatedSurveysUseCase {
                // Loads the surveys for the picked linked object through the real repository,
                // which is given both the fake survey source and the shared answer store.
                override fun getSurveys(linkedObjectDTO: survey.domain.LinkedObjectDTO): Observable<SurveyResultDTO> =
                    DefaultSurveyRepository(surveys, answers).getSurveys(SurveyLinkDTO("entity", "session", linkedObjectDTO), listOf(linkedObjectDTO))
            }
        }
        // The linked object that the options subject sends below, in the form the answer and
        // submit rows carry it.
        val session = listOf(LinkedObject("session", "101"))

        // No attendee has logged in: the surveys ask for the login first.
        val guestView = View()
        // attachView must come before any onNext, because a PublishSubject does not replay earlier
        // values.
        SurveyPresenterImpl(module, LoginInteractor(), SurveyMapper(Texts)).attachView(guestView)
        guestView.options.onNext(LinkedObject("session", "101"))
        // Picking a linked object without a login renders a state that asks for the login.
        assertEquals(true, guestView.states.last().isLoginRequired)

        // Same module and mapper, but this interactor reports a login, so picking the session
        // loads its surveys.
        val loggedIn = object : LoginInteractor() {
            override fun isLoggedIn() = Observable.just(true)
        }
        val view = View()
        SurveyPresenterImpl(module, loggedIn, SurveyMapper(Texts)).attachView(view)
        view.options.onNext(LinkedObject("session", "101"))
        // Typing Great into q1 saves it into the store through DefaultSaveAnswerUseCase.
        view.answers.onNext(TextQuestionAnswerViewModel("sv1", session, "q1", null, "Great"))
        // Tapping the still-unsubmitted row submits sv1 through DefaultSubmitRepository.
        view.submit.onNext(SurveySubmitViewModel("sv1", session, "Submit", false))

        // These are the items of the last rendered state: index 1 is the question row and index 2
        // the submit row.
        val shown = view.states.last().items
        assertEquals(TextQuestionAnswerViewModel("sv1", session, "q1", null, "Great"), (shown[1] as SurveyTextQuestionViewModel).answer)
        // The submit row now shows the submitted label and flag.
        assertEquals(SurveySubmitViewModel("sv1", session, "Thank you", true), shown[2])
        // The store's record for sv1 was marked submitted.
        assertEquals(true, answers.stored["sv1"]!!.submitted)
        // Restores the default main-thread scheduler for later tests.
        RxAndroidPlugins.reset()
    }
}
