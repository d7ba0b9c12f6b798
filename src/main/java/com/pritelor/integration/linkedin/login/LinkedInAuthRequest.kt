/*
 * Runs a LinkedIn OAuth 2.0 login inside a WebView dialog and reports one LoginResult to the
 * caller. authenticate stores the callback, builds the authorization URL with the component's auth
 * state and shows the dialog on the main thread. The dialog reports back through handleRedirect,
 * onFailed and onCancelled. On the first callback redirect, the state is checked and the code is
 * exchanged for a token on a disk thread. The user is then fetched and the account stored. Every
 * outcome goes through dispatchResult, which dismisses the dialog, invokes the callback and then
 * resets it.
 */
package com.pritelor.integration.linkedin.login

import android.app.Activity
import android.webkit.WebView
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.integration.linkedin.R
import com.pritelor.integration.linkedin.data.LinkedInAccount
import com.pritelor.integration.linkedin.data.entities.Person
import com.pritelor.integration.linkedin.view.LinkedInLoginDialog
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.model.OAuthAsyncRequestCallback
import com.github.scribejava.core.oauth.OAuth20Service
import com.selbero.azimov.services.ThreadManager
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class LinkedInAuthRequest(
    private val component: LinkedInComponent,
    private val service: OAuth20Service = component.oauthService()
) : LinkedInLoginDialog.AuthListener {

    /**
     * Reset to a no-op after each dispatch, so only the first result of a login reaches the
     * caller.
     */
    private var callback: (LoginResult) -> (Unit) = {}

    /**
     * A weak reference, so the dialog can be collected. Every use goes through get() with a null
     * check.
     */
    private var webLoginDialog: WeakReference<LinkedInLoginDialog> = WeakReference(null)
    /**
     * Cleared on each authenticate call, so a new login can handle its own redirect.
     */
    private var handledRedirect: Boolean = false

    fun authenticate(
        activity: Activity?,
        linkedInCallback: (LoginResult) -> Unit
    ) {
        // With no activity, the caller gets Cancelled at once, with no dialog shown and the auth
        // state untouched.
        if (activity != null) {
            this.callback = linkedInCallback
            handledRedirect = false

            AppUtils.runOnMainThread {
                // The state sent here is the one compared against the redirect's state in
                // handleRedirect.
                val authUrl: String = service.getAuthorizationUrl(component.authState().state)

                val loginDialog = LinkedInLoginDialog(activity, authUrl, this)
                loginDialog.show()

                webLoginDialog = WeakReference(loginDialog)
            }
        } else {
            linkedInCallback(LoginResult.Cancelled)
        }
    }

    override fun handleRedirect(view: WebView, url: String): Boolean {
        // only the first redirect to the callback URL is handled
        val isCallback = url.startsWith(service.callback)
        val isFirstRedirect = isCallback && !handledRedirect
        // Set for any callback URL, so later callback redirects still return true but are not
        // processed again.
        if (isCallback) handledRedirect = true

        if (isFirstRedirect) {
            view.stopLoading()
        }

        if (isFirstRedirect) {
            val redirect = service.callback
            val authResponse =
                if (url.startsWith(redirect))
                    service.extractAuthorization(url)
                else null

            // the returned state has to match the one of the service
            if (authResponse != null && component.authState().state == authResponse.state) {
                requestAccessToken(service, authResponse.code)
            } else {
                dispatchResult(LoginResult.Error())
            }
        }

        // Tells the dialog whether the URL was a callback URL, including repeats of the first one.
        return isCallback
    }

    override fun onFailed(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        // A page load failure maps to Retry rather than Error.
        dispatchResult(LoginResult.Retry)
    }

    override fun onCancelled() {
        dispatchResult(LoginResult.Cancelled)
    }

    private fun requestAccessToken(service: OAuth20Service, code: String?) {
        // An authorization response without a code ends as an Error carrying the component's login
        // error message.
        if (code == null) {
            dispatchResult(
                LoginResult.Error(
                    component.messages().loginErrorMessage()
                )
            )
        } else {
            // The token exchange and the blocking user lookup run off the main thread. Dialog
            // updates are posted back to it.
            ThreadManager.getDisk().execute {

                AppUtils.runOnMainThread {
                    webLoginDialog.get()?.let {
                        it.showProgress()
                        it.setToolbarTitle(it.context.getString(R.string.loading))
                    }
                }

                service.getAccessToken(code, object : OAuthAsyncRequestCallback<OAuth2AccessToken> {
                    override fun onCompleted(tokenResponse: OAuth2AccessToken) {
                        val user = retrieveUser(tokenResponse)
                        dispatchResult(LoginResult.Success(user.first, user.second))
                    }

                    override fun onThrowable(throwable: Throwable) {
                        Logger.log("LinkedInAttendeeApi", throwable.message)
                        dispatchResult(
                            LoginResult.Error(
                                reason = throwable
                            )
                        )
                    }
                })

            }
        }
    }

    private fun retrieveUser(tokenResponse: OAuth2AccessToken): Pair<Person, LinkedInAccount> {
        val person: Person = component.api().getUserId(tokenResponse.accessToken)
            .blockingGet()
        // Converts the lifetime from seconds to milliseconds, for example 3600 to 3,600,000, and
        // adds it to the current time to get an absolute expiry.
        val expiresIn: Long = TimeUnit.SECONDS.toMillis(tokenResponse.expiresIn.toLong())

        val linkedInAccount =
            LinkedInAccount(
                person.id,
                tokenResponse.accessToken,
                tokenResponse.refreshToken,
                System.currentTimeMillis() + expiresIn
            )
        // The API key is saved before the account itself.
        component.accountStore().saveKey(component.oauthService().apiKey)
        component.accountStore().saveAccount(linkedInAccount)
        return Pair(person, linkedInAccount)
    }

    /**
     * Only the posting is synchronized. The dismiss and callback run later on the main thread.
     */
    @Synchronized
    private fun dispatchResult(result: LoginResult) {
        AppUtils.runOnMainThread {
            webLoginDialog.get()?.dismiss()
            callback(result)

            callback = {}

            // Retry, Cancelled and Error all clear the auth state. Success keeps it.
            if (result !is LoginResult.Success) {
                component.authState().clear()
            }
        }

    }

    companion object

}
