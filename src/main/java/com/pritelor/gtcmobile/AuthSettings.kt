/*
 * Reads both sign-in settings from Settings2 on every access, so changes to the settings show
 * without recreating this object.
 */
package com.pritelor.gtcmobile

import com.selbero.azimov.Settings2

/**
 * The event's sign-in settings, read each time they are asked for: whether the proxy's single
 * sign-on signs the attendee in, else the kind of sign-in the event names ("sso_proxy" for the
 * web single sign-on).
 */
class AuthSettings {

    val isSsoEnabled: Boolean
        get() = Settings2.getBoolean("CONFIG_sso_enabled", false) == true

    val authType: String
        get() = Settings2.getString("CONFIG_auth_type", "")
}
