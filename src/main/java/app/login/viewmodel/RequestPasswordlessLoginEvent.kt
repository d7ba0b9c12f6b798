/*
 * Analytics event with key request_passwordless_login.v1 and no extras, tracked when a first
 * passwordless login email is requested.
 */
package app.login.viewmodel

import app.analytics.usecase.ScreenParams

class RequestPasswordlessLoginEvent : ScreenParams {
    override val key: String get() = eventName

    private val eventName = "request_passwordless_login.v1"
    private val params: Map<String, Any> = emptyMap()

    override val extras: Map<String, Any> get() = params
}
