/*
 * Static-only holder of fallback values read from settings; the private constructor keeps it from
 * being instantiated.
 */
package com.selbero.azimov.agenda;

import com.selbero.azimov.Settings2;

/**
 * Values a screen falls back to when its nav gives none.
 */
public final class AgendaDefaults {

    private AgendaDefaults() {
    }

    /**
     * The ad page of screens whose nav names none (setting CONFIG_default_ad_page), "" when unset.
     */
    public static String getDefaultAdPage() {
        return Settings2.getString("CONFIG_default_ad_page", "");
    }
}
