package com.selbero.azimov.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.selbero.azimov.Controller;

/**
 * Builds one short message and shows it: a snackbar on a view, or a toast when there is no view
 * (a global message). Made by {@link MessageFactory}.
 */
public class SnackbarBuilder {

    /** How long a message stays. A toast has no indefinite length: it stays long then. */
    public enum SnackbarDuration {
        SHORT, LONG, INDEFINITE
    }

    /** An action button of a snackbar. */
    public static final class SnackbarAction {
        public final CharSequence text;
        public final View.OnClickListener listener;

        public SnackbarAction(CharSequence text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    private final View view;
    private CharSequence message;
    private int messageRes;
    private SnackbarDuration duration = SnackbarDuration.SHORT;
    private CharSequence actionText;
    private int actionRes;
    private View.OnClickListener actionListener;
    private Integer actionTextColor;
    private OnCancelListener cancelListener;

    /** Told when a snackbar goes away without its action being pressed. */
    public interface OnCancelListener {
        void onCancel(SnackbarBuilder message);
    }

    /**
     * @param view the view the snackbar is shown on; null for a toast
     */
    SnackbarBuilder(View view) {
        this.view = view;
    }

    public SnackbarBuilder setMessage(int resId) {
        this.messageRes = resId;
        this.message = null;
        return this;
    }

    public SnackbarBuilder setMessage(CharSequence message) {
        this.message = message;
        this.messageRes = 0;
        return this;
    }

    public SnackbarBuilder setDuration(SnackbarDuration duration) {
        this.duration = duration;
        return this;
    }

    public SnackbarBuilder setAction(int resId, View.OnClickListener listener) {
        this.actionRes = resId;
        this.actionText = null;
        this.actionListener = listener;
        return this;
    }

    public SnackbarBuilder setAction(CharSequence text, View.OnClickListener listener) {
        this.actionText = text;
        this.actionRes = 0;
        this.actionListener = listener;
        return this;
    }

    /**
     * @param color the colour of the action text; null keeps the default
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
     * @return the action set, or null when there is none
     */
    public SnackbarAction getAction() {
        CharSequence text = actionRes != 0 ? Controller.getAppContext().getText(actionRes) : actionText;
        return text == null ? null : new SnackbarAction(text, actionListener);
    }

    /**
     * Shows the message on the main thread; callers may be on any thread. A message without text
     * is not shown.
     */
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow();
        } else {
            new Handler(Looper.getMainLooper()).post(this::showNow);
        }
    }

    private void showNow() {
        CharSequence text = messageRes != 0 ? Controller.getAppContext().getText(messageRes) : message;
        if (text == null) {
            return;
        }
        if (view == null) {
            Toast.makeText(Controller.getAppContext(), text,
                    duration == SnackbarDuration.SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            return;
        }
        Snackbar snackbar = Snackbar.make(view, text, snackbarLength(duration));
        SnackbarAction action = getAction();
        if (action != null) {
            // The snackbar drops an action without listener; a bare action still dismisses it.
            snackbar.setAction(action.text, v -> {
                if (action.listener != null) {
                    action.listener.onClick(v);
                }
            });
        }
        if (actionTextColor != null) {
            snackbar.setActionTextColor(actionTextColor);
        }
        if (cancelListener != null) {
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar bar, int event) {
                    if (event != DISMISS_EVENT_ACTION) {
                        cancelListener.onCancel(SnackbarBuilder.this);
                    }
                }
            });
        }
        snackbar.show();
    }

    static int snackbarLength(SnackbarDuration duration) {
        switch (duration) {
            case LONG:
                return Snackbar.LENGTH_LONG;
            case INDEFINITE:
                return Snackbar.LENGTH_INDEFINITE;
            default:
                return Snackbar.LENGTH_SHORT;
        }
    }
}
