/*
 * Analytics screen parameters for a logout: a fixed key and no extras.
 */
package com.selbero.azimov.services

import app.analytics.usecase.ScreenParams

class LogoutEvent : ScreenParams {

    override val key: String
        get() = "eb_logout.v1"

    override val extras: Map<String, Any>

        get() = emptyMap()
}
