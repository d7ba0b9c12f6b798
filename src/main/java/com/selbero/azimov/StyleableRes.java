/*
 * Re-exposes the DotIndicatorView attribute array from R.styleable together with the two index
 * constants used to read values out of it.
 */
package com.selbero.azimov;

/**
 * Attribute sets of the app's views.
 */
public final class StyleableRes {

    public static final int[] DotIndicatorView = R.styleable.DotIndicatorView;
    public static final int DotIndicatorView_dotIndicator = R.styleable.DotIndicatorView_dotIndicator;
    public static final int DotIndicatorView_dotIndicatorSelected = R.styleable.DotIndicatorView_dotIndicatorSelected;

    private StyleableRes() {
    }
}
