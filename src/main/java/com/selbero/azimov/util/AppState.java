/*
 * Lazily creates a single instance under the class lock. It keeps no fields, so every getter reads
 * the current settings or config anew.
 */
package com.selbero.azimov.util;

import com.selbero.azimov.Settings2;

/**
 * The map state of the running app: whether the deep map is enabled and how far (the scale) pins
 * are shown, read from the app's settings each time they are asked for.
 */
public final class AppState {

    private static AppState instance;

    private AppState() {
    }

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /**
     * @return the largest distance at which pins are shown
     */
    public float getMaxDistance() {
        // Without the setting the limit is Float.MAX_VALUE, so pins are shown at any distance.
        return Settings2.getFloat("CONFIG_map_max_distance", Float.MAX_VALUE);
    }

    /**
     * @return whether the deep map is enabled: the event names one (CONFIG_deep_map)
     */
    public boolean isEnabled() {
        // TextUtils treats null as empty, so a null value also means disabled.
        return !android.text.TextUtils.isEmpty(app.config.AppConfig.getTelroLin());
    }
}
