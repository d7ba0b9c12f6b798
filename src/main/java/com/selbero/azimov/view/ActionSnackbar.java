/*
 * Gathers a container, a message and a click action, then shows them as an indefinite snackbar
 * through SnackbarBuilder when show is called. The action is set between make and show. Subclasses
 * change the button label by overriding getActionLabel.
 */
package com.selbero.azimov.view;

import android.app.Activity;
import android.view.View;

import com.selbero.azimov.util.SnackbarBuilder;

/**
 * A message that stays until its action is tapped or it is swiped away.
 */
public class ActionSnackbar {

    private final View container;
    private final CharSequence message;
    private final Activity activity;
    /**
     * Not final so that setAction can fill it after construction; it stays null until then.
     */
    private View.OnClickListener action;

    protected ActionSnackbar(View container, CharSequence message, Activity activity) {
        this.container = container;
        this.message = message;
        this.activity = activity;
    }

    public static ActionSnackbar make(View container, CharSequence message, Activity activity) {
        return new ActionSnackbar(container, message, activity);
    }

    public ActionSnackbar setAction(View.OnClickListener action) {
        this.action = action;
        return this;
    }

    /**
     * @return the label of the action button
     */
    protected int getActionLabel() {
        // The platform's OK string, given as a resource id rather than text.
        return android.R.string.ok;
    }

    /**
     * @return true when the message was shown; false without a container or a live activity
     */
    public boolean show() {
        // A finishing activity is refused, so no message goes onto a screen that is closing.
        if (container == null || activity == null || activity.isFinishing()) {
            return false;
        }
        // The result is whatever SnackbarBuilder's show reports.
        return new SnackbarBuilder(container)
                .setMessage(message)
                .setDuration(SnackbarBuilder.SnackbarDuration.INDEFINITE)
                .setAction(getActionLabel(), action)
                .show();
    }
}
