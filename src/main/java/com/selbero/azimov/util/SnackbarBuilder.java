/*
 * Collects a message's text, length, action and cancel callback in mutable fields, then turns them
 * into a Material Snackbar anchored on a view or, for the global instance, a Toast on the
 * application context. build only makes the Snackbar; show makes and shows it, always on the main
 * thread through runOnMain. Text can be a string or a resource id; whichever was set last wins,
 * and the resource is resolved only when the message is built.
 */
package com.selbero.azimov.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.selbero.azimov.Controller;

/**
 * Builds and shows a short message: a snackbar under a view with its text, how long it stays and
 * an optional action button; or, made by {@link MessageFactory#create()}, a global message shown
 * as a toast where no view is at hand.
 */
public class SnackbarBuilder {

    /**
     * How long the message stays. A toast has no indefinite length: it stays long then.
     */
    public enum SnackbarDuration {
        /**
         * Each constant carries the matching Snackbar length, which build hands straight to
         * Snackbar.make.
         */
        SHORT(Snackbar.LENGTH_SHORT), LONG(Snackbar.LENGTH_LONG), INDEFINITE(Snackbar.LENGTH_INDEFINITE);

        private final int length;

        SnackbarDuration(int length) {
            this.length = length;
        }

        public int getLength() {
            return length;
        }
    }

    /**
     * The action button of a message: its label and what a tap does.
     */
    public static class SnackbarAction {

        private final CharSequence label;
        /**
         * 0 means no resource, and the plain label is used instead.
         */
        private final int labelRes;
        private final View.OnClickListener listener;

        public SnackbarAction(CharSequence label, View.OnClickListener listener) {
            this.label = label;
            this.labelRes = 0;
            this.listener = listener;
        }

        public SnackbarAction(int labelRes, View.OnClickListener listener) {
            this.label = null;
            this.labelRes = labelRes;
            this.listener = listener;
        }

        public CharSequence getLabel() {
            return label;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public View.OnClickListener getListener() {
            return listener;
        }
    }

    /**
     * Told when a snackbar goes away without its action being tapped.
     */
    public interface OnCancelListener {
        void onCancel(SnackbarBuilder message);
    }

    private final View anchor;
    /**
     * True only for instances from global(), which have no anchor; show then takes the toast path.
     */
    private final boolean global;
    private CharSequence text;
    /**
     * 0 means no resource id; setMessage keeps only one of this and text set.
     */
    private int textRes;
    private SnackbarDuration duration = SnackbarDuration.SHORT;
    private SnackbarAction action;
    private Integer actionTextColor;
    private OnCancelListener cancelListener;

    public SnackbarBuilder(View anchor) {
        this(anchor, false);
    }

    private SnackbarBuilder(View anchor, boolean global) {
        this.anchor = anchor;
        this.global = global;
    }

    /**
     * @return a message without a view, shown as a toast
     */
    static SnackbarBuilder global() {
        return new SnackbarBuilder(null, true);
    }

    public SnackbarBuilder setMessage(CharSequence text) {
        this.text = text;
        this.textRes = 0;
        return this;
    }

    public SnackbarBuilder setMessage(int textRes) {
        this.textRes = textRes;
        this.text = null;
        return this;
    }

    public SnackbarBuilder setDuration(SnackbarDuration duration) {
        // Null falls back to SHORT, so build never reads a null duration.
        this.duration = duration == null ? SnackbarDuration.SHORT : duration;
        return this;
    }

    /**
     * Adds the action button; a null listener only closes the message.
     */
    public SnackbarBuilder setAction(int labelRes, View.OnClickListener listener) {
        this.action = new SnackbarAction(labelRes, listener);
        return this;
    }

    public SnackbarBuilder setAction(CharSequence label, View.OnClickListener listener) {
        this.action = new SnackbarAction(label, listener);
        return this;
    }

    public SnackbarBuilder setAction(SnackbarAction action) {
        this.action = action;
        return this;
    }

    /**
     * @param color the colour of the action label; null keeps the default
     */
    public SnackbarBuilder setActionTextColor(Integer color) {
        this.actionTextColor = color;
        return this;
    }

    public SnackbarBuilder setCancelAction(OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * @return the snackbar, or null when there is no view to show it under
     */
    public Snackbar build() {
        if (anchor == null) {
            return null;
        }
        CharSequence message = textRes != 0 ? anchor.getContext().getText(textRes) : text;
        // A null message becomes an empty string, so a builder with no text still shows an empty
        // bar.
        Snackbar snackbar = Snackbar.make(anchor, message == null ? "" : message, duration.getLength());
        if (action != null) {
            // Snackbar hides the action button when handed a null listener, so a no-op listener
            // keeps the button visible and a tap just closes the bar.
            View.OnClickListener listener = action.getListener() != null ? action.getListener() : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the snackbar closes itself after an action tap
                }
            };
            // A resource label wins; with 0, the CharSequence label is used.
            if (action.getLabelRes() != 0) {
                snackbar.setAction(action.getLabelRes(), listener);
            } else {
                snackbar.setAction(action.getLabel(), listener);
            }
        }
        if (actionTextColor != null) {
            snackbar.setActionTextColor(actionTextColor);
        }
        if (cancelListener != null) {
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar bar, int event) {
                    // Any other dismissal, such as a swipe, a timeout or another snackbar
                    // replacing it, counts as a cancel.
                    if (event != DISMISS_EVENT_ACTION) {
                        cancelListener.onCancel(SnackbarBuilder.this);
                    }
                }
            });
        }
        return snackbar;
    }

    /**
     * Shows the message; from another thread it is shown on the main thread. A global message is
     * a toast of its text (a toast carries no action).
     *
     * @return true when the message was shown (or handed to the main thread)
     */
    public boolean show() {
        // Checked before the anchor, since a global message never has one.
        if (global) {
            runOnMain(this::showToast);
            return true;
        }
        if (anchor == null) {
            return false;
        }
        // build runs inside the task; with a non-null anchor it never returns null here.
        runOnMain(() -> build().show());
        return true;
    }

    private void showToast() {
        // Read from the application context, as a global message has no view to supply one.
        CharSequence message = textRes != 0 ? Controller.getAppContext().getText(textRes) : text;
        // With no text set there is no toast, though show has already returned true.
        if (message == null) {
            return;
        }
        Toast.makeText(Controller.getAppContext(), message,
                duration == SnackbarDuration.SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    private static void runOnMain(Runnable runnable) {
        // Runs inline on the main thread so the message appears at once; elsewhere it posts to the
        // main looper, and the caller returns before the message shows.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
