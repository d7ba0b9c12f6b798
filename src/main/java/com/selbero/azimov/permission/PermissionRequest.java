/*
 * Thin facade over PermissionHelper2. Each public method forwards to one inherited helper method
 * with the same arguments and adds nothing of its own. The permissions given to the constructor go
 * straight to the helper. The two getState overloads differ only in whether grant results are
 * supplied: without them the current state is checked, with them the user's answer is read.
 */
package com.selbero.azimov.permission;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * A request for one or more dangerous permissions, as a screen that asks for them sees it: the
 * state of the permissions now or after the user's answer, the request itself, and the message
 * that leads to the settings after a denial.
 */
public class PermissionRequest extends PermissionHelper2 {

    public PermissionRequest(String... permissions) {
        super(permissions);
    }

    /**
     * @return the state of the permissions held now, against the ones asked for
     */
    public PermissionResult getState(String... askingPermissions) {
        return checkPermissions(askingPermissions);
    }

    /**
     * @return the state of the permissions after the user's answer, against the ones asked for
     */
    public PermissionResult getState(int[] grantResults, String... askingPermissions) {
        return checkResults(grantResults, askingPermissions);
    }

    /**
     * Asks for the permissions, with the rationale first where the system wants one.
     */
    public void request(int rationaleResId, Fragment fragment, int requestCode) {
        // The fragment and request code are handed to the helper unchanged; this method neither
        // checks nor stores them.
        requestIfNeeded(rationaleResId, fragment, requestCode);
    }

    /**
     * Shows which permissions were denied, with the way to the app's settings.
     */
    public void handleDenied(int[] grantResults, Activity activity) {
        handleResults(grantResults, activity);
    }
}
