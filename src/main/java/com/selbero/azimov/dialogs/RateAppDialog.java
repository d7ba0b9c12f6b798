/*
 * Asks the user to rate the app. OK opens the app's Play Store page, using the "rate this app"
 * text followed by "..." as its label, and stores "market_opened" as true in Prefs; Cancel only
 * closes the dialog.
 */
package com.selbero.azimov.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.config.LocalizedStrings;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.util.AppUtils;

public class RateAppDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        // Captured once so the click listener uses the same activity the dialog was built with.
        final Activity activity = getActivity();

        Dialog dialog = new AlertDialog.Builder(activity)
                .setMessage(LocalizedStrings.getRateThisAppQuestion())
                .setPositiveButton(StringResourceIds.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openPlayStorePage(activity,
                                activity.getString(StringResourceIds.rate_this_app) + "...");
                        // Set right after the store page is requested, without checking whether it
                        // actually opened.
                        Prefs.getInstance().putBoolean("market_opened", true);
                    }

                })
                .setNegativeButton(StringResourceIds.cancel, null)
                .create();

        return dialog;

    }


}
