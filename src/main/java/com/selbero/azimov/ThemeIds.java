/*
 * Holds the same R.style id as StyleRes.Theme_AzimovTheme.
 */
package com.selbero.azimov;

/**
 * The app's theme.
 */
public final class ThemeIds {

    public static final int Theme_AzimovTheme = R.style.Theme_AzimovTheme;

    private ThemeIds() {
    }
}
