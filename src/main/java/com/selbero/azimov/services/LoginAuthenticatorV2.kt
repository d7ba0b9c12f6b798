/*
 * Starts a login either by showing the login dialog or by submitting credentials through the
 * inherited form submission. startLogin stores the callback that login and initialize later
 * notify.
 */
package com.selbero.azimov.services

import androidx.fragment.app.FragmentActivity
import app.login.remote.LoginService
import com.selbero.azimov.Controller
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.util.AppUtils
import io.reactivex.Completable
import io.reactivex.Observable

open class LoginAuthenticatorV2 : FormSubmitter(), LoginService {

    override fun startLogin(activity: FragmentActivity?, callback: BooleanCallback?) {
        // check to see if one is already active
        val fm = activity?.run { supportFragmentManager }
        // The dialog is shown under the tag "login", so a match means one is already open; a null
        // activity skips this check.
        if (fm?.findFragmentByTag("login") != null) {
            return
        }

        // Save the callback
        loginCallback = callback

        // Show the dialog which will login
        AppUtils.runOnMainThread(LoginDialogRunnable(activity))
    }

    override fun login(username: String, password: String): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            submitLogin(Controller.getAppContext(),
                    username,
                    password,
                    object : BooleanCallback {
                        override fun onChanged(result: Boolean?) {
                            // Null and false both emit false downstream, while the stored callback
                            // gets the raw value, null included.
                            emitter.onNext(result == true)
                            emitter.onComplete()
                            loginCallback?.onResult(result)
                        }
                    })
        }
    }

    override fun initialize(): Completable {
        // Hands null to the stored callback and completes at once.
        loginCallback?.onResult(null)
        return Completable.complete()
    }
}
