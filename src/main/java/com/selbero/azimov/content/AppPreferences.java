/*
 * Keeps one shared preferences store for the whole app, named "app_preferences" and built on the
 * app context the first time it is asked for. getPrefs hands out the same object typed as a
 * KeyValueStore.
 */
package com.selbero.azimov.content;

import android.content.Context;

import com.selbero.azimov.Controller;
import com.selbero.azimov.callbacks.KeyValueStore;

/**
 * The preferences of the app as a whole, whatever the event.
 */
public class AppPreferences extends Prefs {

    private static AppPreferences instance;

    private AppPreferences(Context context) {
        super(context, "app_preferences");
    }

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            // Built lazily under the class lock, so two threads asking at once still get a single
            // store.
            instance = new AppPreferences(Controller.getAppContext());
        }
        return instance;
    }

    public static KeyValueStore getPrefs() {
        return getInstance();
    }

    /**
     * The next getInstance() opens the preferences anew.
     */
    public static synchronized void reinitialize() {
        // Callers that already hold the old instance keep using it; only later getInstance calls
        // build and see a fresh one.
        instance = null;
    }
}
