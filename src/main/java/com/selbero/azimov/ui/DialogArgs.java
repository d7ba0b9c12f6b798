/*
 * Holds no members, and the private constructor prevents instances.
 */
package com.selbero.azimov.ui;

/**
 * Names the argument of a dialog's style: dialogs keep the style under this class's name.
 */
public final class DialogArgs {

    private DialogArgs() {
    }
}
