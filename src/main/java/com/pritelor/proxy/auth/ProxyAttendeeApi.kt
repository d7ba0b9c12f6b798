/*
 * Posts a JSON body with the username, password and the app's sso prefix to the proxy's AUTH
 * endpoint and reports the answer to the login callback. A successful answer with data gives
 * success plus the id and token read from it; anything else gives failure with no values.
 * getSsoPrefix is open, so a subclass can send another prefix.
 */
package com.pritelor.proxy.auth

import android.content.Context
import app.resources2.StringIds
import app.sync.endpoint.ProxyAPIRequestFactory
import app.sync.endpoint.SyncEndpoint
import com.app.proxy.config.ProxyConfig
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.services.ApiRequest
import com.selbero.azimov.services.ExternalAuthService
import org.json.JSONObject

/**
 * Attendee login through the attendee proxy: the username and password are posted to the proxy's
 * auth method, whose answer carries the external user id and token (the "sso_id" and "sso_token"
 * the proxy requests send back).
 */
open class ProxyAttendeeApi : ExternalAuthService() {

    override fun performLogin(context: Context, username: String, password: String, loginCallback: LoginCallback) {
        val body = JSONObject()
        body.put("username", username)
        body.put("password", password)
        body.put("sso_prefix", getSsoPrefix())

        // A new request, built from a new ProxyConfig, is made for each login.
        val request = ProxyAPIRequestFactory(ProxyConfig()).createRequest(SyncEndpoint.AUTH)
        request.setPost()
        request.setBody(body)
        request.setCallback(ApiRequest.ObjectCallback { success, _, data ->
            if (success && data != null) {
                // Success is reported even when the id or token is absent; a missing or empty
                // field becomes null.
                loginCallback.onLoginResult(
                    true,
                    data.optString("sso_id").takeIf { it.isNotEmpty() },
                    data.optString("sso_token").takeIf { it.isNotEmpty() }
                )
            } else {
                loginCallback.onLoginResult(false, null, null)
            }
        })
        // Sends the request; the result reaches loginCallback only through the callback set above.
        request.execute()
    }

    /** The prefix the proxy knows this app's sign-ins by. */
    open fun getSsoPrefix(): String = com.selbero.azimov.Controller.getAppContext().getString(StringIds.sso_prefix)

    /**
     * The account type is taken as AppInfo gives it.
     */
    override fun getAccountType(): String? = AppInfo.getAccountType()
}
