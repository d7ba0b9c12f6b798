/*
 * Wraps the base snackbar with a request code that callers read back through getRequestCode, so
 * the snackbar's action can ask for the permission again under that code. make is the factory for
 * it.
 */
package com.selbero.azimov.view;

import android.app.Activity;
import android.view.View;

/**
 * The message explaining why a permission is asked for, whose action asks for it again under the
 * request code.
 */
public class PermissionSnackbar extends ActionSnackbar {

    private final int requestCode;

    protected PermissionSnackbar(View container, CharSequence message, Activity activity, int requestCode) {
        super(container, message, activity);
        this.requestCode = requestCode;
    }

    public static PermissionSnackbar make(View container, CharSequence message, Activity activity, int requestCode) {
        return new PermissionSnackbar(container, message, activity, requestCode);
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Narrowing the return type keeps chained calls typed as this class, so getRequestCode is
     * still reachable after setAction.
     */
    @Override
    public PermissionSnackbar setAction(View.OnClickListener action) {
        super.setAction(action);
        return this;
    }
}
