/*
 * Lets the user share the app through any activity that accepts plain-text ACTION_SEND, shown as a
 * list sorted by display name. Targets are queried in onCreate and bound to the list in
 * onViewCreated. Picking one sends a share text built from ShareTexts through StorageUtils, or a
 * default sentence with the app's name and package name when that text is empty. Twitter, Facebook
 * and packages whose names contain "com.android.mms" are handled specially. The dialog dismisses
 * itself after any pick.
 */
package com.selbero.azimov.dialogs;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.core.config.ShareTexts;
import com.selbero.azimov.util.Logger;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.AppListAdapter;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.exceptions.ShareException;
import com.selbero.azimov.services.FacebookHelper;
import com.selbero.azimov.util.StorageUtils;

import java.util.Collections;
import java.util.List;

public class TellAFriendDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private List<ResolveInfo> shareTargets;

    /**
     * Example: an empty or null customText yields the default template formatted with the app's
     * label as first argument and its package name as second.
     */
    private String getShareText(String customText) {

        if (!TextUtils.isEmpty(customText)) {
            return customText;
        } else {
            String appName = getString(getActivity().getApplicationInfo().labelRes);

            return String.format(getString(StringResourceIds.tell_a_friend_default), appName,
                    getActivity().getPackageName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setTitle(StringResourceIds.title_tell_a_friend);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Create an intent to match app activities that are available
         * to use as share targets
         */
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        final PackageManager pkgManager = getActivity().getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, the ones an
        // implicit ACTION_SEND can launch.
        shareTargets = pkgManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Sorts the list in place by each activity's label.
        Collections.sort(shareTargets,
                new ResolveInfo.DisplayNameComparator(pkgManager));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout to container when it is non-null and then
        // returns container; with a null container it returns the inflated layout itself.
        return inflater.inflate(LayoutIds.dialog_tell_a_friend,
                container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView list = (ListView) view.findViewById(ResourceIds.lv_intent_list);
        list.setOnItemClickListener(this);
        // The adapter's items are the ResolveInfo entries, which onItemClick depends on when it
        // casts the clicked item.
        list.setAdapter(new AppListAdapter(shareTargets, getActivity().getPackageManager()));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked item's package name chooses the branch below, and its activity name
        // completes the component.
        ResolveInfo ri = (ResolveInfo) adapterView.getItemAtPosition(position);
        String otherPackageName = ri.activityInfo.packageName;
        /**
         * Create a simple intent for launching the selected share target in its own task.
         */
        ComponentName comp = new ComponentName(otherPackageName, ri.activityInfo.name);
        // Twitter and the generic branch send plain text to the chosen activity in a new task,
        // with the text in extras.
        Intent otherIntent = new Intent(Intent.ACTION_SEND);
        otherIntent.setType("text/plain");
        otherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        otherIntent.setComponent(comp);

        // Package names are compared without regard to case; these first two branches need an
        // exact match.
        if ("com.twitter.android".equalsIgnoreCase(otherPackageName)) {
            otherIntent.putExtra(Intent.EXTRA_TEXT,
                    getShareText(StorageUtils.resolveText(ShareTexts.getTwitterText())));
            startActivity(otherIntent);
        } else if ("com.facebook.katana".equalsIgnoreCase(otherPackageName)) {
            // When shareApp throws ShareException, the user is sent to log in, and on success the
            // share is tried once more; a second failure is only logged.
            try {
                FacebookHelper.getInstance().shareApp();
            } catch (ShareException e2) {
                FacebookHelper.getInstance().login(getActivity(), new BooleanCallback() {
                    @Override
                    public void onChanged(Boolean success) {
                        // A null result counts as failure, so no retry happens.
                        if (success != null && success) {
                            try {
                                FacebookHelper.getInstance().shareApp();
                            } catch (ShareException x) {
                                Logger.log(this, "Facebook login required", x);
                            }
                        }
                    }
                });
            }
        } else if (otherPackageName.contains("com.android.mms")) {
            // This branch matches any package whose name contains the substring. It builds a new
            // intent that is not aimed at the chosen component and carries no new-task flags.
            String message = getShareText(StorageUtils.resolveText(ShareTexts.getMessageText()));

            // When the default SMS package is null, the intent stays unrestricted and the system
            // picks the handler.
            String defaultSms = Telephony.Sms.getDefaultSmsPackage(getActivity());

            Intent smsSendIntent = new Intent(Intent.ACTION_SEND);
            smsSendIntent.setType("text/plain");
            smsSendIntent.putExtra(Intent.EXTRA_TEXT, message);
            if (defaultSms != null) {
                smsSendIntent.setPackage(defaultSms);
            }
            startActivity(smsSendIntent);
        } else {
            // Generic targets get the message text plus an email subject, sent to exactly the
            // chosen activity.
            String emailSubject = StorageUtils.resolveText(ShareTexts.getEmailSubject());
            otherIntent.putExtra(Intent.EXTRA_TEXT,
                    getShareText(StorageUtils.resolveText(ShareTexts.getMessageText())));
            otherIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            startActivity(otherIntent);
        }
        // Runs after every branch, including while a Facebook login is still pending; that login
        // callback does not rely on this dialog.
        dismiss();
    }
}
