/*
 * Shows progress and logout-confirm dialogs on whatever activity last called resume, tracked in a
 * static weak reference that pause clears. Every show goes through fragmentManager, which refuses
 * activities that are not a FragmentActivity, are finishing or have saved their state. When it
 * refuses, the logout prompt is skipped and a progress dialog is returned unshown.
 */
package com.selbero.azimov.ads;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.dialogs.ConfirmDialogFragment;

import java.lang.ref.WeakReference;

/**
 * Shows the app's common dialogs (progress, logout confirm) on the activity in front. An activity
 * makes itself the one in front by creating a factory and calling resume/pause from its own
 * onResume/onPause.
 */
public class DialogFactory {

    /**
     * The action a confirm dialog was shown for; ConfirmDialogFragment carries it as the ordinal
     * under "args_id", so NO_ACTION stays first.
     */
    public enum Action {
        NO_ACTION, LOGOUT
    }

    /**
     * These fixed tags name the shown dialogs in the fragment manager.
     */
    private static final String TAG_PROGRESS = "progress_dialog";
    private static final String TAG_CONFIRM = "confirm_dialog";

    /**
     * The resumed activity, or null between a pause and the next resume.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);

    /**
     * Weak, so a factory kept past its activity's end does not hold on to the activity.
     */
    private final WeakReference<Activity> activityRef;

    public DialogFactory(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void resume() {
        // Overwrites whatever activity was current, so the last one resumed wins.
        current = new WeakReference<>(activityRef.get());
    }

    public void pause() {
        // Another activity may already have resumed; only clear our own.
        if (current.get() == activityRef.get()) {
            current = new WeakReference<>(null);
        }
    }

    /**
     * The fragment manager of the resumed activity, or null when none can show a dialog.
     */
    private static FragmentManager fragmentManager() {
        Activity activity = current.get();
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return null;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // Showing a dialog commits a fragment transaction, which throws after the state is saved;
        // returning null makes callers skip the show instead.
        return manager.isStateSaved() ? null : manager;
    }

    /**
     * Shows an indeterminate progress dialog with the loading message.
     */
    public static DialogFragment showProgressDialog() {
        // Theme 0 keeps the default dialog theme.
        return createDialog(Controller.getAppContext().getString(StringResourceIds.loading), 0);
    }

    /**
     * Shows an indeterminate progress dialog with the given message.
     *
     * @param message the message
     * @param theme   the dialog theme, 0 for the default one
     * @return the dialog, for the caller to dismiss
     */
    public static DialogFragment createDialog(String message, int theme) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("args_message", message);
        dialog.setArguments(args);
        // setStyle stores the theme, and it is read back through getTheme when the dialog is
        // built.
        dialog.setStyle(DialogFragment.STYLE_NORMAL, theme);

        FragmentManager manager = fragmentManager();
        if (manager != null) {
            dialog.show(manager, TAG_PROGRESS);
        }
        // The dialog is returned whether or not it was shown here.
        return dialog;
    }

    /**
     * Asks to confirm the logout; a confirmed dialog posts a DialogEvent with Action.LOGOUT.
     *
     * @param switchEvents true when the logout is needed to switch events
     */
    public static void show(boolean switchEvents) {
        FragmentManager manager = fragmentManager();
        // With no activity able to show a dialog, the prompt is dropped, so no confirmation can
        // follow.
        if (manager == null) {
            return;
        }

        Bundle args = new ConfirmDialogFragment.ConfirmDialogBuilder()
                .setTitle(Controller.getAppContext().getString(StringResourceIds.logout))
                .setMessage(Controller.getAppContext().getString(switchEvents
                        ? StringResourceIds.logout_switch_events : StringResourceIds.logout_prompt))
                .setPositiveLabel(android.R.string.ok)
                .setNegativeLabel(android.R.string.cancel)
                .build();
        // The ordinal of LOGOUT marks which action a confirmation answers.
        args.putInt("args_id", Action.LOGOUT.ordinal());

        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setArguments(args);
        dialog.show(manager, TAG_CONFIRM);
    }

    public static void showLogout(boolean switchEvents) {
        // Same as show; both names lead to the one logout prompt.
        show(switchEvents);
    }

    /**
     * Indeterminate progress with the message of its arguments.
     */
    public static class ProgressDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // getTheme returns the theme given to setStyle in createDialog, so the dialog keeps
            // it.
            ProgressDialog dialog = new ProgressDialog(requireActivity(), getTheme());
            dialog.setIndeterminate(true);
            Bundle args = getArguments();
            // Without arguments the dialog shows no message.
            if (args != null) {
                dialog.setMessage(args.getString("args_message"));
            }
            return dialog;
        }
    }
}
