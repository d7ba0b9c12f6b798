/*
 * Re-exposes three integer resource ids from R under their own names, and the private constructor
 * blocks instantiation.
 */
package com.selbero.azimov;

/**
 * Integer resources of the app.
 */
public final class IntegerRes {

    public static final int actionbar_textStyle = R.integer.actionbar_textStyle;
    public static final int bottombar_textStyle = R.integer.bottombar_textStyle;
    public static final int game_header_textGravity = R.integer.game_header_textGravity;

    private IntegerRes() {
    }
}
