/*
 * Ids of theme attributes, read through a theme (obtainStyledAttributes or resolveAttribute)
 * rather than through Resources directly.
 */
package com.selbero.azimov;

/**
 * Theme attributes of the app.
 */
public final class AttrIds {

    public static final int bottombar_textColor = R.attr.bottombar_textColor;
    public static final int buttonBarButtonStyle = R.attr.buttonBarButtonStyle;

    private AttrIds() {
    }
}
