/*
 * Stores the multi-event flag in app preferences and reads it back, defaulting to false; enabling
 * also clears the loader's single-event flag, while disabling only removes the stored key.
 */
package com.selbero.azimov.multievent;

import com.selbero.azimov.Loader;
import com.selbero.azimov.content.AppPreferences;

public class MultiEventMode {

    public static void enableMultiEventMode() {
        Loader.singleEventMode = false;

        AppPreferences.getInstance().putBoolean("PREF_IS_MULTI_EVENT_MODE", true);
    }

    public static void disableMultiEventMode() {
        AppPreferences.getInstance().remove("PREF_IS_MULTI_EVENT_MODE");
    }

    public static boolean isMultiEventMode() {
        return AppPreferences.getInstance().getBoolean("PREF_IS_MULTI_EVENT_MODE", false);
    }
}
