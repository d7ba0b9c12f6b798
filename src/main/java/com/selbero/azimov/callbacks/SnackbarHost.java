package com.selbero.azimov.callbacks;

import com.selbero.azimov.util.SnackbarBuilder;

/**
 * The snack bar host
 *
 */
public interface SnackbarHost extends TextCallback, Lifecycle {

    /**
     * Show an action
     *
     * @param snackbarAction the action
     */
    void showAction(SnackbarBuilder.SnackbarAction snackbarAction);

    /**
     * Show text
     *
     * @param text the text
     */
    void showText(String text);

    /**
     * Dismiss the snack bar
     */
    void dismiss();
}
