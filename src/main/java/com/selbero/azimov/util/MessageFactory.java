/*
 * Picks where a short message appears: a toast with no view, a snackbar anchored on a given view,
 * or one on an activity's content view, found directly or by unwrapping a Context.
 */
package com.selbero.azimov.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Makes the app's short messages (see {@link SnackbarBuilder}): for a view, for an activity's
 * content, or global.
 */
public final class MessageFactory {

    private MessageFactory() {
    }

    /**
     * @return a global message, shown as a toast
     */
    public static SnackbarBuilder create() {
        return SnackbarBuilder.global();
    }

    /**
     * @return a message shown under the view
     */
    public static SnackbarBuilder forView(View view) {
        return new SnackbarBuilder(view);
    }

    /**
     * @return a message shown over the activity's content, or null without an activity
     */
    public static SnackbarBuilder forActivity(Activity activity) {
        // A finishing activity gets no message, the same as no activity at all, so callers must
        // handle null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new SnackbarBuilder(activity.findViewById(android.R.id.content));
    }

    /**
     * @return a message over the content of the activity the context belongs to, or null when it
     * belongs to none
     */
    public static SnackbarBuilder create(Context context) {
        Context current = context;
        // Unwraps ContextWrapper layers until one is an Activity; a chain ending in a context that
        // is not a wrapper yields null.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return forActivity((Activity) current);
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
