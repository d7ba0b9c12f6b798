/*
 * Re-exposes four theme ids from R.style under their R names. Theme_AzimovTheme holds the same id
 * as ThemeIds.Theme_AzimovTheme.
 */
package com.selbero.azimov;

/**
 * The app's themes.
 */
public final class StyleRes {

    public static final int Theme_AzimovTheme = R.style.Theme_AzimovTheme;
    public static final int Theme_AzimovTheme_Light = R.style.Theme_AzimovTheme_Light;
    public static final int Theme_AzimovTheme_Light_NoTitleBar = R.style.Theme_AzimovTheme_Light_NoTitleBar;
    public static final int Theme_AzimovTheme_NoTitleBar = R.style.Theme_AzimovTheme_NoTitleBar;

    private StyleRes() {
    }
}
