/*
 * Looks up the Facebook app id passed to the SDK, with the app's bundled resource as the fallback.
 */
package com.selbero.azimov.util;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds;

/**
 * The event's Facebook application: its id, from the event's settings (AUTH_facebook_app_id),
 * else from the app's resources.
 */
public final class FacebookSetup {

    private FacebookSetup() {
    }

    /**
     * @return the Facebook application id the SDK is started with
     */
    public static String getInitArgument() {
        // The event's setting under this key is used when present; otherwise the string from the
        // resource id is used.
        return Settings2.getString("AUTH_facebook_app_id", StringResourceIds.AUTH_facebook_app_id);
    }
}
