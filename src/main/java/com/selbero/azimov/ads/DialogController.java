/*
 * Makes an unshown LoadingDialog whose arguments carry the message under "message" and the style
 * under DialogArgs' class name, leaving display and dismissal to the caller.
 */
package com.selbero.azimov.ads;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.fragments.dialogs.LoadingDialog;
import com.selbero.azimov.ui.DialogArgs;

/**
 * Builds the app's dialogs for callers that show them themselves.
 */
public final class DialogController {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private DialogController() {
    }

    /**
     * A loading dialog, not yet shown.
     *
     * @param message the message shown beside the progress
     * @param style   the progress style (ProgressDialog.STYLE_SPINNER, 0, or STYLE_HORIZONTAL)
     */
    public static DialogFragment getLoadingDialog(String message, int style) {
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt(DialogArgs.class.getName(), style);

        LoadingDialog dialog = new LoadingDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
