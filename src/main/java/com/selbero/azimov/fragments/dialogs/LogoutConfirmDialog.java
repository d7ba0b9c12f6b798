/*
 * Asks the user to confirm logout. OK resets attendee state through resetFromLogin. If
 * is_multi_event is set, it then opens the event selector and finishes the host activity;
 * otherwise it reports true to the listener. The Cancel button, or a cancel by back press or
 * outside tap, reports false. Arguments may override the message and set defer_navigation and
 * is_multi_event.
 */
package com.selbero.azimov.fragments.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.multievent.SelectorLauncher;
import com.selbero.azimov.services.AttendeeManager;

public class LogoutConfirmDialog extends androidx.fragment.app.DialogFragment {
    /**
     * Held only in this instance's field, not in the arguments, so a dialog recreated by the
     * framework has no listener and reports nothing.
     */
    private BooleanCallback listener;

    public void setListener(BooleanCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);

        if (listener != null) {
            listener.onChanged(false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = requireContext().getString(StringResourceIds.logout_prompt);
        Bundle args = getArguments();
        if (args != null) {
            String messageFromArgs = args.getString("message_text");
            // A null or empty message_text keeps the default logout prompt.
            if (messageFromArgs != null && !messageFromArgs.isEmpty()) {
                message = messageFromArgs;
            }
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(StringResourceIds.logout)
                .setMessage(message)
                .setPositiveButton(StringResourceIds.ok, (dialog, which) -> {
                    Boolean deferNavigation = false;

                    if (args != null) {
                        deferNavigation = args.getBoolean("defer_navigation", false);
                    }

                    // Attendee state is reset before any navigation, so the selector or the
                    // listener acts after logout has been applied.
                    AttendeeManager.getInstance().resetFromLogin(deferNavigation);

                    // on multi-events we need to go to selector after the logout

                    if (args != null && args.getBoolean("is_multi_event", false)) {
                        // In the multi-event case the listener is not called. The host activity is
                        // finished after the selector opens, and only when getActivity returns
                        // one.
                        SelectorLauncher.openSelector(getActivity());

                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        // otherwise notify the listener
                        if (listener != null) {
                            listener.onChanged(true);
                        }
                    }
                })
                .setNegativeButton(StringResourceIds.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onChanged(false);
                    }
                })
                .create();
    }
}
