/*
 * Re-exposes one dialog style id from R.style, and cannot be instantiated.
 */
package com.selbero.azimov;

/**
 * Styles of the app's dialogs.
 */
public final class StyleResourceIds {

    public static final int LoginScreen_Dialog = R.style.LoginScreen_Dialog;

    private StyleResourceIds() {
    }
}
