/*
 * Shows a rationale message as an action snackbar in the fragment's container.
 */
package com.selbero.azimov.permission;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.view.ActionSnackbar;

/**
 * Simple helper for showing a rationale
 */
public class RationaleSnackbar {

    /**
     * Callback
     */
    public interface Callback {
        void onResult(boolean canceled);
    }

    /**
     * onResult(true) is called only from the action's click. The callback goes nowhere else, so
     * dismissing the snackbar without tapping it calls nothing.
     */
    public void showRationale(final String message, final Fragment fragment, final Callback callback) {
        ActionSnackbar.make(ColorUtils.findContainer(fragment.getView()), message, fragment.getActivity())
                .setAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onResult(true);
                    }
                }).show();
    }


}
