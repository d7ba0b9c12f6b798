/*
 * Shows a list of surveys or one of several empty-view states, and exposes user actions as Rx
 * streams to the presenter built in createPresenter. onCreate resolves the components and the
 * linked object from the navigation params. onActivityCreated publishes that object into a
 * BehaviorSubject, which is exposed as options. render receives SurveyViewState values and shows
 * exactly one state. Login outcomes feed either linkedObjectSubject or loginSubject, and a saved
 * scroll position is applied once the next survey list arrives.
 */
package app.survey.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ext.ProductComponents
import app.info.AppInfoProvider
import app.info.ProductBase
import survey.domain.LoginInteractor
import app.survey.model.AnswerViewModel
import app.survey.data.LinkedObject
import app.survey.model.SurveyItemViewModel
import app.survey.model.SurveySubmitViewModel
import app.surveys.view.state.SurveyViewState
import app.surveys.SurveysComponent
import app.surveys.SurveysLayouts
import app.surveys.SurveysModule
import app.surveys.SurveyViewIds
import app.surveys.SurveysDrawables
import com.pritelor.core.fragment.PresenterFragment
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

internal open class SurveyFragment : PresenterFragment<SurveyView, SurveyListBase>(), SurveyView {

    /**
     * The adapter is also the source of the answers and submit streams, and its disposables are
     * cleared in onDestroy.
     */
    private val surveyAdapter = SurveyAdapter()

    /**
     * Helper values for saving the scroll position.
     */
    private val LAST_ITEM_POSITION = "SurveyFragment.RecyclerView.LastItemPosition"
    /**
     * Marks that no position is saved. showSurveys restores only values above 0, so a saved 0 also
     * leaves the list at the top.
     */
    private val NO_POSITION = -1

    /**
     * Needed to save scroll position when recreating the layout.
     */

    private var lastItemPosition = NO_POSITION

    /**
     * Common views for all states.
     */

    private lateinit var surveysComponent: SurveysComponent
    private lateinit var surveysAppComponent: SurveysModule
    private lateinit var emptyView: EmptyView
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var linkedObject: LinkedObject

    /**
     * Returns this fragment as the view.
     */
    override fun createView(): SurveyView {
        return this
    }

    override fun setPresenter(presenter: SurveyListBase) {
        this.presenter = presenter
    }

    /**
     * Create the presenter.
     */
    override fun createPresenter(): SurveyListBase {
        val loginInteractor = LoginInteractor()
        val mapper = SurveyMapper(surveysComponent.config)

        return SurveyPresenterImpl(surveysAppComponent, loginInteractor, mapper)
    }

    /**
     * Init the fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both are assigned before super.onCreate, so createPresenter, which reads them, finds
        // them set if the base class builds the presenter during its own onCreate.
        surveysComponent = ProductBase.getInstance().getComponent(SurveysComponent::class.java)
        surveysAppComponent = ProductBase.getInstance().getModule(SurveysModule::class.java)

        super.onCreate(savedInstanceState)

        val bundleWrapper = getNav()

        // Without a nav linkedObject stays uninitialized, and nothing is
        // published.
        if (bundleWrapper != null) {
            var objTypes = bundleWrapper.getParam("obj_types")
            var id = bundleWrapper.getParam("id")

            // Missing params fall back. An empty obj_types becomes "event", and an empty id
            // becomes the current app event's id, or stays empty when there is no event.
            if (objTypes.isEmpty()) {
                objTypes = "event"
            }

            if (id.isEmpty()) {
                id = ProductComponents.getAppComponent(ProductBase.getInstance(), AppInfoProvider::class).getAppInfo().event?.id.orEmpty()
            }

            linkedObject = LinkedObject(objTypes, id)
        }
    }

    /**
     * Handles the inflaton of the fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(SurveysLayouts.fragment_survey, container, false)
    }

    /**
     * Prepares the recycler view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutManager = LinearLayoutManager(context)
        layoutManager.setRecycleChildrenOnDetach(true)
        layoutManager.findLastVisibleItemPosition()

        // The non-null assertion throws if the inflated layout lacks this view.
        recyclerView = view.findViewById<RecyclerView>(app.surveys.SurveyViewIds.rv_surveys)!!
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(surveyAdapter)
        recyclerView.setNestedScrollingEnabled(true)
        recyclerView.setPreserveFocusAfterLayout(true)
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext()))
        emptyView = view.findViewById<EmptyView>(app.surveys.SurveyViewIds.ev_surveys)!!
        buildEmptyView()
    }

    /**
     * Builds the empty view.
     */
    private fun buildEmptyView() {
        // Registers three states: STATE_EMPTY, -1 for errors and 2 for login. These numbers must
        // match the ones the show methods pass to setState.
        val strings = surveysComponent.config

        // state 0: no surveys
        val emptyState = EmptyView.EmptyViewBuilder.forView(emptyView)
        emptyState.setState(EmptyView.STATE_EMPTY)
        emptyState.setTitle(strings.emptyTitle)
        emptyState.setMessage(strings.emptySubtitle)
        emptyState.build()

        // state -1: error
        val errorState = EmptyView.EmptyViewBuilder.forView(emptyView)
        errorState.setState(-1)
        errorState.setTitle(strings.emptyErrorTitle)
        errorState.setMessage(strings.emptyErrorSubtitle)
        errorState.build()

        // state 2: login needed
        val loginState = EmptyView.EmptyViewBuilder.forView(emptyView)
        loginState.setState(2)
        loginState.setIcon(context?.let { ContextCompat.getDrawable(it, SurveysDrawables.ic_survey_default) })
        loginState.setTitle(strings.emptyLoginTitle)
        loginState.setMessage(strings.emptyLoginSubtitle)
        // onLoginClickListener is a property initialized at construction, so it is already set
        // when this runs from onViewCreated.
        loginState.setButton(onLoginClickListener, strings.emptyLoginCallToAction)
        loginState.build()

    }

    /**
     * Handles updating the current state of the fragment.
     */
    override fun render(viewState: SurveyViewState) {
        // The order of the branches sets priority. Login beats loading, which beats an error, so a
        // loading state that also carries items still shows the loading view. The last branch
        // always matches when reached.
        when {
            viewState.isLoginRequired -> showLoginState()
            viewState.isLoading -> showLoadingState()
            viewState.error != null -> showErrorState()
            viewState.items.isEmpty() -> showEmptyState()
            viewState.items.isNotEmpty() -> showSurveys(viewState.items)
        }
    }

    /**
     * Show surveys.
     */
    private fun showSurveys(surveys: List<SurveyItemViewModel>) {
        // Resets the empty view to its plain state before hiding it, so a stale error or login
        // state is not kept.
        emptyView.setState(EmptyView.STATE_EMPTY)
        emptyView.setVisibility(View.GONE)
        recyclerView.setVisibility(View.VISIBLE)
        surveyAdapter.updateSurveyItems(surveys)

        /*
         Restore scroll position
         */
        if (lastItemPosition > 0) {
            layoutManager.scrollToPositionWithOffset(lastItemPosition, 0)
            lastItemPosition = NO_POSITION
        }
    }

    /**
     * Starts the login when the login button is clicked.
     */
    private val onLoginClickListener = View.OnClickListener {
        AttendeeManager.getInstance().startLogin(activity, createAttendeeListener())
    }

    /**
     * A BehaviorSubject replays its latest value, so a subscriber that arrives after publishing
     * still gets the linked object.
     */
    private val linkedObjectSubject: BehaviorSubject<LinkedObject> = BehaviorSubject.create()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        publishLinkedObject()
        // A null bundle or a missing key leaves NO_POSITION.
        lastItemPosition = savedInstanceState?.getInt(LAST_ITEM_POSITION, NO_POSITION) ?: NO_POSITION
    }

    private fun publishLinkedObject() {
        // Guards the lateinit field, which stays unset when onCreate found no navigation params.
        if (::linkedObject.isInitialized) linkedObjectSubject.onNext(linkedObject)
    }

    private fun createAttendeeListener(): AttendeeManager.LoginCallback? {
        return object : AttendeeManager.LoginCallback {
            override fun onLoginComplete(b: Boolean) {
                // Each callback hops to the main thread. A successful login republishes the linked
                // object so that options emits again.
                AppUtils.mainThread(Runnable { publishLinkedObject() })
            }

            override fun onLoginFailed() {
                // Failure and logout both emit true on loginSubject, which is exposed as enabled.
                AppUtils.mainThread(Runnable { loginSubject.onNext(true) })
            }

            override fun onLoggedOut() {
                AppUtils.mainThread(Runnable { loginSubject.onNext(true) })
            }
        }
    }

    private fun showEmptyState() {
        emptyView.setState(EmptyView.STATE_EMPTY)
        emptyView.setVisibility(View.VISIBLE)
        recyclerView.setVisibility(View.GONE)
    }

    private fun showErrorState() {
        emptyView.setState(-1)
        emptyView.setVisibility(View.VISIBLE)
        recyclerView.setVisibility(View.GONE)
    }

    private fun showLoadingState() {
        emptyView.setState(EmptyView.STATE_LOADING)
        emptyView.setVisibility(View.VISIBLE)
        recyclerView.setVisibility(View.GONE)
    }

    private fun showLoginState() {
        emptyView.setState(2)
        emptyView.setVisibility(View.VISIBLE)
        recyclerView.setVisibility(View.GONE)
    }

    private val loginSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /**
     * Every exposed stream switches to the io scheduler, so subscribers receive values off the
     * main thread.
     */
    override val enabled: Observable<Boolean>
        get() = loginSubject.observeOn(Schedulers.io())

    override val options: Observable<LinkedObject>
        get() = linkedObjectSubject.observeOn(Schedulers.io())

    /**
     * Clears the adapter's subscriptions.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The adapter's subscriptions are cleared only after the base class has finished its own
        // teardown.
        surveyAdapter.clearDisposables()
    }

    override val answers: Observable<AnswerViewModel<*>>
        get() = surveyAdapter.answersIntent.observeOn(Schedulers.io())

    override val submit: Observable<SurveySubmitViewModel>
        get() = surveyAdapter.submitIntent.observeOn(Schedulers.io())

    /**
     * Saves the current scroll position.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the last visible item, not the first one. layoutManager must already be set by
        // onViewCreated, or this lateinit access throws.
        outState.putInt(LAST_ITEM_POSITION, layoutManager.findLastVisibleItemPosition())
    }
}
