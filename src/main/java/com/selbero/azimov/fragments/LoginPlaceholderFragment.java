/*
 * Fills an empty view with one of three messages about attendee access and shows it. With no
 * downloaded attendee data it shows a login prompt in state 2, and the fragment arguments may
 * override its picture and title. An anonymous attendee gets an opt-in button, and any other
 * attendee gets an error or a no-permission text depending on the attendee_stream permission; both
 * of these end in state 0. The builder is configured first, built, and only then given its state
 * and made visible.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.AttendeePermissions;
import com.selbero.azimov.services.SyncPrefs;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.view.emptyview.EmptyView;

public class LoginPlaceholderFragment extends BaseEventFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.login_placeholder, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EmptyView emptyView = (EmptyView) view.findViewById(ResourceIds.ev_empty);
        EmptyView.EmptyViewBuilder builder = EmptyView.EmptyViewBuilder.from(emptyView);

        int state;
        if (!AttendeeManager.getInstance().hasDownloaded()) {
            // not logged in, ask the user to login
            state = 2;

            Bundle args = getArguments();

            int imageResId = DrawableRes.attendee_list_login;
            String title = getString(StringResourceIds.attendee_list_please_login);

            if (args != null) {
                // Each key is read on its own and a missing key keeps the default, so the
                // arguments may set just the picture or just the title.
                imageResId = args.getInt("KEY_PICTURE_RES_ID", imageResId);
                title = args.getString("KEY_TITLE", title);
            }

            // Resolves the drawable against the application context's theme, not the activity's.
            Drawable drawable = getResources().getDrawable(imageResId, getAppContext().getTheme());
            builder.setLoginAction(getActivity());
            builder.title(title);
            builder.image(drawable);
        } else {
            if (AttendeeManager.getInstance().isAnonymous()) {
                // logged in but not opted-in
                int titleResId = StringResourceIds.session_live_title_opt_in;
                int subtitleResId = StringResourceIds.session_live_subtitle_opt_in;

                // The click clears the attendee-list opt-out preference, asks the manager to make
                // the profile visible, and switches the empty view to state 1 straight away
                // instead of waiting for the callback.
                builder.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OPT IN or RE-LOGIN
                        SyncPrefs.setAttendeeListOptOut(false);
                        AttendeeManager.getInstance().makeProfileVisible(new com.selbero.azimov.callbacks.BooleanCallback() {
                            @Override
                            public void onChanged(Boolean isSyncOperation) {
                                AppUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        });

                        emptyView.setState(1);
                    }
                }, getString(StringResourceIds.psn_button_opt_in));

                builder.title(titleResId);
                builder.setMessage(subtitleResId);
            } else {
                // In this branch the attendee is not anonymous, so the attendee_stream permission
                // chooses between the unknown-error title, which comes without a message, and the
                // no-permission title and message.
                if (!AttendeeManager.getInstance().isAnonymous() && AttendeePermissions.getInstance().check(AttendeePermissions.PermissionType.attendee_stream)) {
                    builder.title(StringResourceIds.session_live_error_unknown);
                } else {
                    // the user does not have permission to opt-in
                    int titleResId = StringResourceIds.session_live_title_no_permission;
                    int subtitleResId = StringResourceIds.session_live_subtitle_no_permission;
                    builder.title(titleResId);
                    builder.setMessage(subtitleResId);
                }
            }

            state = 0;
        }

        // build the view
        builder.build();

        // set the state
        emptyView.setState(state);
        // Visibility is set last, so the view appears already built and in its final state.
        emptyView.setVisibility(View.VISIBLE);
    }
}
