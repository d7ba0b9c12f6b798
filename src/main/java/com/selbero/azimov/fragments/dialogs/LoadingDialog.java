package com.selbero.azimov.fragments.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.ui.DialogArgs;

/**
 * A spinner dialog whose message and style come from its arguments, and which is kept across
 * configuration changes.
 */
public class LoadingDialog extends androidx.fragment.app.DialogFragment {
    /**
     * The internal dialog
     */
    private ProgressDialog progressDialog;

    /**
     * The message text
     */
    private CharSequence getMessageText() {
        //
        // Get the message either from our arguments if available else fall
        // back to a default language value
        //
        Bundle args = getArguments();
        String message = getString(StringResourceIds.loading);
        if(args != null) {
            String argsMessage = args.getString("message");
            if(!TextUtils.isEmpty(argsMessage)) {
                // A non-empty "message" argument replaces the default loading text.
                return argsMessage;
            }
        }

        return message;
    }

    @Override
    public void dismiss() {
        // Dismisses only while attached to a fragment manager, so a call after detaching does
        // nothing.
        if(getFragmentManager() !=null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //
        // Create the progress dialog
        //
        progressDialog = new ProgressDialog(getActivity());

        //
        // Set the progress style
        //
        int style = ProgressDialog.STYLE_SPINNER;
        if(getArguments() != null) {
            if(getArguments().containsKey(DialogArgs.class.getName())) {
                // The style is stored under DialogArgs' class name and defaults to a spinner.
                style = getArguments().getInt(DialogArgs.class.getName());
            }
        }
        progressDialog.setProgressStyle(style);

        //
        // Set the message text
        //
        progressDialog.setMessage(getMessageText());

        return progressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A retained instance keeps the same dialog field across rotation, so a later hide still
        // reaches it.
        super.onCreate(savedInstanceState);

        //
        // Retain the dialog
        //
        setRetainInstance(true);
    }
}
