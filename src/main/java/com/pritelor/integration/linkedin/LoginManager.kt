/*
 * Keeps the LinkedIn session state and runs the login flow. login() opens the login page at most
 * once per attempt, and every caller waits on the next status that updateLoginStatus sends through
 * a shared subject. An attendee logout event also logs out here.
 */
package com.pritelor.integration.linkedin

import android.webkit.CookieManager
import com.squareup.otto.Subscribe
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Navigator
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicBoolean

open class LoginManager(private val accountManager: AccountManager) {

    /**
     * Does not replay, so a status sent before a caller subscribes to the returned Single is lost
     * to that caller.
     */
    private val subject = PublishSubject.create<Boolean>()
    private val runningLogin = AtomicBoolean()

    init {
        AppUtils.runOnMainThread {
            EventBus.register(this)
        }
    }

    open fun isLoggedIn(): Boolean {
        // For example, an expiryTime one millisecond in the past already counts as logged out.
        val session = accountManager.getSession()
        return session != null
                && session.accessToken != null
                && session.expiryTime > System.currentTimeMillis()
    }

    @Subscribe
    fun attendeeLogout(onAttendeeLogout: AttendeeManager.SyncFlags) {
        logout()
    }

    open fun login(): Single<Boolean> {

        // getAndSet lets only the first of several overlapping calls open the page.
        if (!runningLogin.getAndSet(true)) {
            AppUtils.runOnMainThread(LoginPageOpener)
        }

        return subject.firstOrError()
    }

    open fun logout() {
        accountManager.saveAccount(null)
        // Also removes the WebView cookies, so the next login starts without stored web state.
        CookieManager.getInstance().removeAllCookies(null)
    }

    fun updateLoginStatus(status: Boolean) {
        // Reset before emitting, so a subscriber that reacts by calling login() again opens a new
        // page.
        runningLogin.set(false)
        subject.onNext(status)
    }

    private object LoginPageOpener : Runnable {

        override fun run() {
            Navigator.navigate(Nav("/login_linkedin"))
        }

    }

}
