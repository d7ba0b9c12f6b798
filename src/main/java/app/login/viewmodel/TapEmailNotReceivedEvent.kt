/*
 * Analytics event keyed tap_email_not_received.v1 with no extras, tracked when a passwordless
 * login email is requested again.
 */
package app.login.viewmodel

import app.analytics.usecase.ScreenParams

class TapEmailNotReceivedEvent : ScreenParams {
    override val key: String get() = eventName

    private val eventName = "tap_email_not_received.v1"
    private val params: Map<String, Any> = emptyMap()

    override val extras: Map<String, Any> get() = params
}
