/*
 * Reads the base address from string resources through the application context on every call, so
 * nothing is cached.
 */
package com.selbero.azimov.api

import com.selbero.azimov.Controller
import com.selbero.azimov.R

/**
 * The address of the event backend's API, from the app's api_base_url setting; it ends in "/".
 */
object EbApiEndpoint {
    @JvmStatic
    fun getBaseUrl(): String = Controller.getAppContext().getString(R.string.api_base_url)
}
