/*
 * Analytics event keyed switch_to_login_using_credentials.v1 with an empty extras map, tracked
 * when the user moves to the username and password screen.
 */
package app.login.viewmodel

import app.analytics.usecase.ScreenParams

class SwitchToCredentialsLoginEvent : ScreenParams {
    override val key: String get() = eventName

    private val eventName = "switch_to_login_using_credentials.v1"
    private val params: Map<String, Any> = emptyMap()

    override val extras: Map<String, Any> get() = params
}
