package com.selbero.azimov.util;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Builds and shows a snackbar message under a view: its text, how long it stays, and an optional
 * action button.
 */
public class SnackbarBuilder {

    /**
     * How long the message stays.
     */
    public enum SnackbarDuration {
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

    private final View anchor;
    private CharSequence text;
    private int textRes;
    private SnackbarDuration duration = SnackbarDuration.SHORT;
    private SnackbarAction action;

    public SnackbarBuilder(View anchor) {
        this.anchor = anchor;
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

    public SnackbarBuilder setText(CharSequence text) {
        return setMessage(text);
    }

    public SnackbarBuilder setText(int textRes) {
        return setMessage(textRes);
    }

    public SnackbarBuilder message(CharSequence text) {
        return setMessage(text);
    }

    public SnackbarBuilder messageRes(int textRes) {
        return setMessage(textRes);
    }

    public SnackbarBuilder text(CharSequence text) {
        return setMessage(text);
    }

    public SnackbarBuilder text(int textRes) {
        return setMessage(textRes);
    }

    public SnackbarBuilder textRes(int textRes) {
        return setMessage(textRes);
    }

    public SnackbarBuilder withMessage(int textRes) {
        return setMessage(textRes);
    }

    public SnackbarBuilder setDuration(SnackbarDuration duration) {
        this.duration = duration == null ? SnackbarDuration.SHORT : duration;
        return this;
    }

    public SnackbarBuilder withDuration(SnackbarDuration duration) {
        return setDuration(duration);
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
     * @return the snackbar, or null when there is no view to show it under
     */
    public Snackbar build() {
        if (anchor == null) {
            return null;
        }
        CharSequence message = textRes != 0 ? anchor.getContext().getText(textRes) : text;
        Snackbar snackbar = Snackbar.make(anchor, message == null ? "" : message, duration.getLength());
        if (action != null) {
            View.OnClickListener listener = action.getListener() != null ? action.getListener() : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the snackbar closes itself after an action tap
                }
            };
            if (action.getLabelRes() != 0) {
                snackbar.setAction(action.getLabelRes(), listener);
            } else {
                snackbar.setAction(action.getLabel(), listener);
            }
        }
        return snackbar;
    }

    /**
     * @return true when the message was shown
     */
    public boolean show() {
        Snackbar snackbar = build();
        if (snackbar == null) {
            return false;
        }
        snackbar.show();
        return true;
    }
}
