/*
 * Keeps one lazily built PrefsGlobal, made from the app context under the store name prefs_global,
 * so every caller shares the same global preferences.
 */
package com.selbero.azimov.content;

import android.content.Context;

import com.selbero.azimov.Controller;

/**
 * Preferences shared by all events of the app, such as the selected event ("currentDbName") and
 * the cluster group.
 */
public class PrefsGlobal extends Prefs {

    private static PrefsGlobal instance;

    private PrefsGlobal(Context context) {
        super(context, "prefs_global");
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances.
     */
    public static synchronized PrefsGlobal getInstance() {
        if (instance == null) {
            instance = new PrefsGlobal(Controller.getAppContext());
        }
        return instance;
    }
}
