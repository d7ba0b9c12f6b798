/*
 * Analytics event keyed tap_login_button_with_credentials.v1 with an empty extras map, tracked
 * each time a username and password login starts.
 */
package app.login.viewmodel

import app.analytics.usecase.ScreenParams

class TapLoginButtonEvent : ScreenParams {
    override val key: String get() = eventName

    private val eventName = "tap_login_button_with_credentials.v1"
    private val params: Map<String, Any> = emptyMap()

    override val extras: Map<String, Any> get() = params
}
