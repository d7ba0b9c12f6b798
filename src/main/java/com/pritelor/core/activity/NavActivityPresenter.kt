/*
 * Turns a navigation uri into a NavViewState for a NavView. load wraps the uri in a Single that
 * builds the ReplaceInfo on the main thread. It then derives the title and optional debug text on
 * a computation thread and delivers the result through render on the main thread. Subscriptions
 * are held in a CompositeDisposable, which detachView clears.
 */
package com.pritelor.core.activity

import android.net.Uri
import app.info.FeatureFlags
import app.core.presenter.BasePresenter
import com.selbero.azimov.callbacks.FragmentHost
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.agenda.navigation.ReplaceInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * debugMode is evaluated each time a view state is built; callers may pass another supplier in
 * place of the feature flag.
 */
open class NavActivityPresenter(
    private val debugMode: () -> Boolean = FeatureFlags.getInstance()::getDebugModeOrBuild
) : BasePresenter<NavView>() {

    private val disposables = CompositeDisposable()

    override fun detachView() {
        super.detachView()
        disposables.clear()
    }

    open fun load(uri: Uri) {
        // Any failure in the chain becomes a state that holds only the error, with every other
        // field at its default.
        disposables.add(Single.just(uri)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                this.asReplaceInfo(it)
            }
            .observeOn(Schedulers.computation())
            .map {
                // Reads the fragment built in the previous step; the resulting state carries the
                // same ReplaceInfo.
                this.asViewState(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { view?.render(it) },
                { view?.render(NavViewState(error = it)) }
            ))
    }

    private fun asReplaceInfo(
        uri: Uri
    ): ReplaceInfo {
        val nav = Nav(uri)
        return ReplaceInfo(nav)
    }

    private fun asViewState(
        info: ReplaceInfo
    ): NavViewState {
        val host = info.fragment
        // The title is empty unless the fragment is a FragmentHost with a non-null title.
        val title = (host as? FragmentHost)?.title ?: ""
        val debug = if (!debugMode()) {
            null
        } else {
            // For example, a fragment of class ListFragment gives "ListFragment" on the first line
            // and the navigation on the second.
            info.fragment?.let { "${it.javaClass.simpleName}\n${info.navigation}" }
        }
        return NavViewState(
            replaceInfo = info,
            title = title.toString(),
            debugText = debug
        )
    }
}
