package com.selbero.azimov.util;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

/**
 * How the Facebook SDK is set up for the app.
 */
public final class FacebookSetup {

    private FacebookSetup() {
    }

    /**
     * @return the Facebook application id the SDK starts with (AUTH_facebook_app_id)
     */
    public static String getInitArgument() {
        return Controller.getAppContext().getString(R.string.AUTH_facebook_app_id);
    }
}
