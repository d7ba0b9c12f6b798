/*
 * Reads the two default web page addresses from settings on every call, so a changed setting takes
 * effect without a restart.
 */
package app.core.config;

import com.selbero.azimov.Settings2;

/**
 * The pages the web screen opens when its route names none.
 */
public final class ConfigDefaults {

    private ConfigDefaults() {
    }

    public static String getDefaultUrl() {
        return Settings2.getString("CONFIG_default_url");
    }

    public static String getSecondaryDefaultUrl() {
        return Settings2.getString("CONFIG_secondary_default_url");
    }
}
