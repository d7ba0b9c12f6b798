package com.pritelor.core.activity

import android.net.Uri
import app.info.FeatureFlags
import com.pritelor.core.presenter.MvpPresenter
import com.selbero.azimov.callbacks.FragmentHost
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.agenda.navigation.ReplaceInfo
import io.reactivex.disposables.CompositeDisposable
import k.a.z

/**
 * debugMode is a function so each state build reads the current flag, and tests can pass their
 * own.
 */
open class NavActivityPresenter(
    private val debugMode: () -> Boolean = FeatureFlags.getInstance()::getDebugModeOrBuild
) : MvpPresenter<NavView>() {

    private val disposables = CompositeDisposable()

    /**
     * Pending loads are disposed on detach so no result reaches a destroyed activity.
     */
    override fun detachView() {
        super.detachView()
        disposables.a()
    }

    /**
     * Each load is added to disposables, so several loads can run at once and each renders when
     * done.
     */
    open fun load(uri: Uri) {
        disposables.b(z.b(uri)
            .a(k.a.e0.c.a.a())
            .c {
                this.asReplaceInfo(it)
            }
            .a(k.a.p0.b.a())
            .c {
                this.asViewState(it)
            }
            .a(k.a.e0.c.a.a())
            .a(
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
        // Only a FragmentHost supplies a title; other fragments give an empty one.
        val title = (host as? FragmentHost)?.title ?: ""
        val debug = if (!debugMode()) {
            null
        } else {
            // In debug mode the text has two lines, e.g. "ListFragment" then the navigation.
            info.fragment?.let { "${it.javaClass.simpleName}\n${info.navigation}" }
        }
        return NavViewState(
            replaceInfo = info,
            title = title.toString(),
            debugText = debug
        )
    }
}
