/*
 * Decides what the survey screen shows and turns repository surveys into tab view models. refresh
 * shows loading first, then asks for login when attendeeApi.hasDownloaded() is false, shows an
 * error when offline, and otherwise loads. attachView registers for Otto events so that a login
 * event triggers refresh. detachView unregisters and disposes any loads still running.
 */
package app.brarora.view

import android.util.Log
import app.core.presenter.BasePresenter
import app.weltera.WelteRaComponent
import app.brarora.model.BraroRa
import com.squareup.otto.Subscribe
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.ConnectionChecker
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

open class WelteRaPresenter(component: WelteRaComponent, private val attendeeApi: AttendeeManager) : BasePresenter<WelteRaView>() {

    private val TAG = "WelteRaPresenter"

    /**
     * Holds the load subscriptions so detachView can dispose them and keep late results away from
     * a detached view.
     */
    private val disposables = CompositeDisposable()
    private val config = component.config
    private val repository = component.repository

    protected open fun load() {
        // cache() lets the pending and completed branches share one repository subscription
        // instead of each subscribing to getSurveys.
        val surveys = repository.getSurveys().cache()
        val pending = buildSurveyFlowable(surveys, false)
        // With Flowable.empty only the pending model is emitted, so the view receives a
        // one-element list and hides its tabs.
        val completed = if (config.isShowCompletedTab) buildSurveyFlowable(surveys, true) else Flowable.empty<WelteRaViewModel>()

        val surveysDisposable = pending
                .mergeWith(completed)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewModels ->
                    view?.let {
                        // The view may have been detached while loading, so results are dropped
                        // when it is null.
                        it.setData(viewModels)
                        it.showContent()
                    }
                }, {
                    Log.d(TAG, "load: ${it.message}")
                    // A failure anywhere in the repository stream or the pipeline ends in the
                    // configured error state.
                    showError()
                })

        disposables.add(surveysDisposable)
    }

    /**
     * Shows loading, then asks for login, shows an error when offline, or loads the surveys
     */
    open fun refresh() {
        view?.let {
            it.showLoading()
            when {
                !attendeeApi.hasDownloaded() -> showLogin()
                !ConnectionChecker.isConnected() -> showError()
                else -> load()
            }
        }
    }

    open fun showError() {
        view?.showError(config.errorImage, config.errorTitle, config.errorSubtitle, config.errorButtonTitle)
    }

    open fun showLogin() {
        view?.showLogin(config.loginImage, config.loginTitle, config.loginSubtitle, config.loginButtonTitle)
    }

    @Subscribe
    open fun onAttendeeLogin(@Suppress("UNUSED_PARAMETER") onAttendeeLogin: AttendeeManager.ProfileVisibleEvent) {
        refresh()
    }

    override fun attachView(view: WelteRaView) {
        super.attachView(view)
        EventBus.register(this)
    }

    override fun detachView() {
        super.detachView()

        EventBus.unregister(this)
        disposables.clear()
    }

    /**
     * Emits exactly one view model for the given completion flag once the source completes.
     * Example: surveys A (pending) and B (complete) with completed=false give [A] and then
     * BraroRaSection(pendingTabTitle, [A]). With no pending surveys, flatMap turns the empty list
     * into an empty stream, and defaultIfEmpty emits the pending empty state.
     */
    private fun buildSurveyFlowable(surveys: Flowable<BraroRa>, completed: Boolean): Flowable<WelteRaViewModel> {
        val title = if (completed) config.completedTabTitle else config.pendingTabTitle
        val emptyImage = if (completed) config.completedEmptyImage else config.pendingEmptyImage
        val emptyTitle = if (completed) config.completedEmptyTitle else config.pendingEmptyTitle
        val emptySubtitle = if (completed) config.completedEmptySubtitle else config.pendingEmptySubtitle

        return surveys
                .filter { it.isComplete == completed }
                .map { WelteRaViewModel.BraroRaSection.BraroRaItem(it.title, it.url) }
                .toList()
                .toFlowable()
                .flatMap {
                    if (it.isEmpty()) Flowable.empty<List<WelteRaViewModel.BraroRaSection.BraroRaItem>>() else Flowable.just(it)
                }
                .map<WelteRaViewModel> { WelteRaViewModel.BraroRaSection(title, it) }
                .defaultIfEmpty(WelteRaViewModel.WelteRaEmptyState(title, emptyImage, emptyTitle, emptySubtitle))
    }
}
