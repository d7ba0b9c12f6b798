/*
 * Asks whether to start a network download for a url that newInstance stores in the arguments. The
 * positive button hands the url to DatabaseManager.startDownload and records that it did. Any
 * dismissal without that choice (negative button, back, or a touch outside) notifies the
 * registered DismissListener. The listener is held only weakly.
 */
package com.selbero.azimov.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.config.LocalizedStrings;

import com.selbero.azimov.content.DatabaseManager;

import java.lang.ref.WeakReference;

public class OpenUrlDialog extends DialogFragment {

    /**
     * Starts as an empty weak reference, so onDismiss copes with no listener, and the dialog never
     * keeps a listener alive on its own.
     */
    private WeakReference<DismissListener> dismissListener = new WeakReference<>(null);
    /**
     * Set only by the positive button and not saved in instance state, so a recreated dialog
     * starts again with false.
     */
    private boolean urlOpened;

    public static OpenUrlDialog newInstance(final String openUrl) {
        final OpenUrlDialog dialog = new OpenUrlDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("arg_url", openUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(requireActivity());
        builder.setPositiveButton(LocalizedStrings.getDialogNetworkDownloadPositive(),
                (dialog, which) -> {
                    // Arguments are null only when the dialog was not created through newInstance;
                    // then nothing starts and urlOpened stays false, so the listener is still told
                    // on dismissal.
                    final Bundle arguments = getArguments();
                    if (arguments != null) {
                        urlOpened = true;
                        DatabaseManager.startDownload(arguments.getString("arg_url"));
                    }
                });
        builder.setNegativeButton(LocalizedStrings.getDialogNetworkDownloadNegative(), null);
        builder.setTitle(LocalizedStrings.getDialogNetworkDownloadTitle());
        builder.setMessage(LocalizedStrings.getDialogNetworkDownloadMessage());
        return builder.create();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // Lets a touch outside the dialog dismiss it, which goes through onDismiss like any other
        // cancel.
        requireDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Example: the user presses the negative button, urlOpened is false, and the listener's
        // onDismissed runs; after the positive button it does not.
        if (!urlOpened) {
            final DismissListener listener = dismissListener.get();
            if (listener != null) {
                listener.onDismissed();
            }
        }
        // The listener is told before the base dismissal logic runs.
        super.onDismiss(dialog);
    }

    public void setDismissListener(final DismissListener listener) {
        dismissListener = new WeakReference<>(listener);
    }

    public interface DismissListener {

        void onDismissed();
    }
}
