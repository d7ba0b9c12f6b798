/*
 * Describes a change to the privacy settings as an analytics event. It reports both flags under
 * fixed keys.
 */
package com.selbero.azimov.fragments

import app.analytics.usecase.ScreenParams

/**
 * User toggled privacy settings
 */
class PrivacySettingUpdateEvent(
    private val enabled: Boolean,
    private val userTracking: Boolean
): ScreenParams {

    override val key: String get() {
        return "privacy_setting_update.v1";
    }

    override val extras: Map<String, Any?>? get() {
        // Rebuilt on each read; both keys are always present.
        val params = mutableMapOf<String, Any?>()
        params["enabled"] = enabled
        params["user_tracking"] = userTracking
        return params
    }

}
