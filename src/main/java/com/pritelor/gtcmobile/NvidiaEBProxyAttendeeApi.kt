/*
 * Handles username-and-password login for this app on top of ProxyAttendeeApi, plus LinkedIn photo
 * and profile import. startLogin stores the caller's callback and opens a login dialog. The
 * Observable-based login and initialize later report to that same stored callback, so it only
 * hears results once startLogin has run. shouldBlock tries an automatic login with credentials
 * kept in the per-event encrypted store. Sources whose name is "linkedin" go to the LinkedIn
 * component, and all others are passed to the superclass.
 */
package com.pritelor.gtcmobile

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.login.remote.LoginService
import app.login.view.LoginDialogFragment
import app.core.encryption.EncryptionModule
import app.core.ext.getAppComponent
import app.core.model.Product
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.proxy.auth.ProxyAttendeeApi
import com.selbero.azimov.Controller
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.services.SocialNetwork
import com.selbero.azimov.util.AppUtils
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Attendee Api implementation for GTCMobile.
 * Allow for authentication using a proxy.
 */
class NvidiaEBProxyAttendeeApi : ProxyAttendeeApi(), LoginService {

    /**
     * Keeps the callback in loginCallback so that a later login or initialize call can report to
     * it; the dialog itself only collects the credentials.
     */
    override fun startLogin(activity: FragmentActivity, onFinishListener: BooleanCallback?) {
        this.loginCallback = onFinishListener

        // username and password auth
        AppUtils.runOnUiThread {
            // Posted to the UI thread because showing a fragment has to happen on the main thread.
            LoginDialogFragment().show(activity.supportFragmentManager, "login")
        }
    }

    /**
     * Returns true once a login with stored credentials has been started, and the listener then
     * gets that login's result. Returns false when nothing is stored, and calls the listener with
     * false only if triggerListenerAtAutoLoginFailure is set.
     */
    override fun shouldBlock(listener: BooleanCallback?, triggerListenerAtAutoLoginFailure: Boolean): Boolean {
        val encryption = Product.getInstance().getModule<EncryptionModule>(EncryptionModule::class.java)
        val store = encryption.forEvent(AppInfo.getPid())

        // Both keys must be present; a store that holds only a username takes the false path.
        if (store.contains(PREF_USERNAME) && store.contains(PREF_PASSWORD)) {
            val username = store.getString(PREF_USERNAME, "")
            val password = store.getString(PREF_PASSWORD, "")

            val appContext = Controller.getAppContext()
            // The listener is passed on rather than called here, so it receives the real login
            // outcome.
            login(appContext, username, password, listener)
            return true
        }

        if (triggerListenerAtAutoLoginFailure) {
            listener?.onResult(false)
        }
        return false
    }

    override fun onAttach(activity: Activity, source: SocialNetwork, onFinishListener: BooleanCallback) {
        // Matches on the source's string form, so only the exact lowercase "linkedin" takes the
        // LinkedIn branch.
        when (source.toString()) {
            "linkedin" -> {
                // The photo import runs through the LinkedIn component and is given this api as
                // its target.
                Product.getInstance()
                        .getAppComponent<LinkedInComponent>(LinkedInComponent::class)
                        .attendeeApi().importPhoto(this@NvidiaEBProxyAttendeeApi, activity, onFinishListener)
            }
            else -> {
                super@NvidiaEBProxyAttendeeApi.onAttach(activity, source, onFinishListener)
            }
        }
    }

    override fun connectFacebook(activity: Activity, source: SocialNetwork?, onFinishListener: BooleanCallback) {
        // For a LinkedIn source this imports the LinkedIn profile through submitWithActivity;
        // other sources use the superclass behaviour.
        when (source.toString()) {
            "linkedin" -> {
                submitWithActivity(activity, onFinishListener)
            }
            else -> {
                super@NvidiaEBProxyAttendeeApi.connectFacebook(activity, source, onFinishListener)
            }
        }
    }

    /**
     * Declared public and delegates the profile import to the LinkedIn component, which reports to
     * onFinishListener.
     */
    public override fun submitWithActivity(activity: Activity, onFinishListener: BooleanCallback) {
        Product.getInstance()
                .getAppComponent<LinkedInComponent>(LinkedInComponent::class)
                .attendeeApi().importProfile(this@NvidiaEBProxyAttendeeApi, activity, onFinishListener)
    }

    /**
     * Does no setup work: it reports null to any stored callback and completes at once.
     */
    override fun initialize(): Completable {
        loginCallback?.onResult(null)
        return Completable.complete()
    }

    /**
     * Turns the callback-style login into an Observable that emits one value and then completes. A
     * null result becomes false for subscribers, while loginCallback receives the raw value: a
     * null result gives the subscriber false and gives loginCallback null.
     */
    override fun login(username: String, password: String): Observable<Boolean> {
        return Observable.create { emitter ->
            login(Controller.getAppContext(), username, password) { result ->
                emitter.onNext(result ?: false)
                emitter.onComplete()

                // Called after the emitter has completed, so subscribers are notified before the
                // stored callback.
                loginCallback?.onResult(result)
            }
        }
    }

    companion object {
        /**
         * These keys must match the keys the credentials were saved under, or shouldBlock never
         * finds a stored login.
         */
        const val PREF_USERNAME = "external_username"
        const val PREF_PASSWORD = "external_password"
    }
}
