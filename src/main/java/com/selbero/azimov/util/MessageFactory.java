package com.selbero.azimov.util;

import android.app.Activity;
import android.view.View;

/**
 * Makes the app's short messages (see {@link SnackbarBuilder}).
 */
public final class MessageFactory {

    private MessageFactory() {
    }

    /**
     * @return a global message, shown as a toast
     */
    public static SnackbarBuilder create() {
        return new SnackbarBuilder(null);
    }

    /**
     * @return a snackbar on the view; a global message when the view is null
     */
    public static SnackbarBuilder forView(View view) {
        return new SnackbarBuilder(view);
    }

    /**
     * @return a snackbar on the activity's content, or null when there is no activity or it shows
     * no content
     */
    public static SnackbarBuilder forActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        return content == null ? null : new SnackbarBuilder(content);
    }
}
