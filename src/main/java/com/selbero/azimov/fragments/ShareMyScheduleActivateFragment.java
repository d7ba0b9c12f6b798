/*
 * Shows a screen that invites the user to connect schedule sharing and runs the connect flow
 * behind its button. A click while online shows a non-cancelable loading dialog. It then either
 * starts attendee login or, when attendee data is already downloaded, observes the share status
 * through the player config. The observation callback hides the dialog. A true result posts
 * ShareStatusChangedEvent and may show a one-time prompt offering to post, while a false result
 * shows the error text. A ProfileVisibleEvent from the bus also starts observation. The show and
 * hide helpers share the loadingDialog field.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.fragments.dialogs.LoadingDialog;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.MessageFactory;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.info.ProductBase;
import app.core.platform.schedule.share.ShareStatusChangedEvent;
import com.squareup.otto.Subscribe;

public class ShareMyScheduleActivateFragment extends BaseEventFragment {
    /**
     * share popup shown preference key
     */
    private String postPopupShownKey = "pref_post_popup_shown";

    /**
     * loading dialog
     */
    private LoadingDialog loadingDialog;

    /**
     * Observe the share status
     */
    private void observeShareStatus() {
        //
        // Observe
        //
        ProductBase.getInstance().createPlayerConfig().observe((success, error) -> {
            //
            // Remove loader
            //
            hideLoadingDialog();

            //
            // Check
            //
            if (getActivity() != null) {
                // A null result leaves nothing to do beyond hiding the loader. The outer
                // getActivity check skips all UI work once the fragment is detached.
                if (success != null) {
                    //
                    // If true, then get us a share prompt dialog
                    //
                    if (success) {
                        // showSharePrompt moves its work to the main thread itself, so it does not
                        // depend on which thread delivers this callback.
                        showSharePrompt();
                    } else {
                        //
                        // Is there an error? Post it...
                        //
                        if (!TextUtils.isEmpty(error)) {
                            // A false result with a null or empty error shows nothing, so the user
                            // only sees the loader disappear.
                            MessageFactory.create()
                                    .setMessage(error)
                                    .show();
                        }
                    }
                }
            }
        });
    }
    /**
     * The connect button was clicked
     */
    private void onConnectClicked() {
        //
        // Check online
        //
        if (ConnectionChecker.isConnected()) {

            // When offline the click is ignored and no loader appears. Once shown here, the loader
            // is hidden by either the login callbacks on logout or failure, or by the
            // observeShareStatus callback.
            showLoadingDialog();
            //
            // Check if logged in and run the flow
            //
            if (!AttendeeManager.getInstance().hasDownloaded()) {
                // No downloaded attendee data means the user must log in first. onLoginComplete
                // does nothing here, so after a successful login the loader stays up until
                // observeShareStatus runs, for example from onAttendeeLogin when a
                // ProfileVisibleEvent arrives.
                AttendeeManager.getInstance().loginAndAttach(getActivity(), new AttendeeManager.LoginCallback() {
                    /**
                     * Logged out
                     */
                    @Override
                    public void onLoggedOut() {
                        //
                        // Hide loader
                        //
                        hideLoadingDialog();
                    }

                    /**
                     * Login failed
                     */
                    @Override
                    public void onLoginFailed() {
                        //
                        // Hide loader
                        //
                        hideLoadingDialog();
                    }


                    /**
                     * Login complete
                     *
                     * @param allFilled the completion flag
                     */
                    @Override
                    public void onLoginComplete(boolean allFilled) {

                    }
                });
            } else {
                // observe status change
                observeShareStatus();
            }
        }
    }

    /**
     * Hide the loading dialog
     */
    private void hideLoadingDialog() {
        // Posting to the main thread lets the login and share-status callbacks call this helper
        // from whatever thread they run on.
        AppUtils.runOnMainThread(() -> {
            // The field is null until the first showLoadingDialog call, so a hide that comes
            // first, such as from a bus-triggered observation, does nothing.
            if(loadingDialog != null) {
                // dismissAllowingStateLoss avoids the exception a plain dismiss raises if the
                // activity has already saved its state.
                loadingDialog.dismissAllowingStateLoss();
            }
        });
    }


    /**
     * Show the prompt
     */
    private void showSharePrompt() {
        //
        // Log
        //
        Logger.log("ShareMyScheduleActivate_F", "onShareMyScheduleEnabled");

        //
        // Get the activity
        //
        final FragmentActivity activity = getActivity();

        //
        // Post it
        //
        AppUtils.runOnMainThread(() -> {
            //
            // Post that we're now a sharer
            //
            EventBus.post(new ShareStatusChangedEvent(true));

            //
            // Here, if we've been shown then exit
            //
            Prefs prefs = Prefs.getInstance();

            //
            // Check if we have enabled this
            //
            if (AppConfig.isShareMyScheduleShowPrompt()) {
                // The ShareStatusChangedEvent above is posted on every success, but this popup
                // shows once. The key is marked with putInt after the dialog is shown, so later
                // successes skip it while the flag stays set.
                if (!prefs.isShown(postPopupShownKey)) {
                    //
                    // Build me a view
                    //
                    View view = View.inflate(Controller.getAppContext(), ResourceLookup.getIdentifier("layout", "share_my_sched_activated_prompt"), null);

                    //
                    // Do we have a title?
                    //
                    TextView titleView = (TextView) view.findViewById(ResourceIds.tv_title);

                    //
                    // Set the title
                    //
                    String title = LocalizedStrings.getShareMyScheduleActivatedTitle();
                    // An empty localized title keeps whatever text the layout defines.
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }

                    // Each theme color is optional, and a null color leaves the layout's own color
                    // in place.
                    ThemeResources.ColorBuilder titleColorBuilder = ThemeResources.ColorBuilder
                            .of(activity);
                    titleColorBuilder.withResource(ColorRes.share_my_sched_activated_prompt_title);
                    Integer titleColor = titleColorBuilder.getColorOrNull();
                    if (titleColor != null) {
                        titleView.setTextColor(titleColor);
                    }

                    //
                    // And find the subtitle
                    //
                    ThemeResources.ColorBuilder subtitleColorBuilder = ThemeResources.ColorBuilder
                            .of(activity);
                    // The subtitle view is looked up only when a subtitle color exists, since
                    // color is the only thing changed on it.
                    subtitleColorBuilder.withResource(ColorRes.share_my_sched_activated_prompt_subtitle);
                    Integer subtitleColor = subtitleColorBuilder.getColorOrNull();
                    if (subtitleColor != null) {
                        TextView subtitleView = (TextView) view.findViewById(ResourceIds.tv_subtitle);
                        subtitleView.setTextColor(subtitleColor);
                    }

                    //
                    // Build us a dialog
                    //
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    //
                    // Skip just closes the dialog
                    //
                    builder.setView(view);
                    // The positive slot carries the Skip label and only closes the dialog; posting
                    // sits on the negative slot below.
                    builder.setPositiveButton(Controller.getAppContext().getString(StringResourceIds.skip), (dialog, which) -> {
                        dialog.dismiss();
                    });

                    //
                    // Make them post the status
                    //
                    builder.setNegativeButton(LocalizedStrings.getShareMyScheduleActivatedPost(), (dialog, which) -> {
                        //
                        // Callback
                        //
                        BooleanCallback callback = success -> {
                            // A null result shows no message; true and false map to the success
                            // and failure strings.
                            if (success != null) {
                                if (success) {
                                    MessageFactory.create()
                                            .setMessage(StringResourceIds.share_my_sched_post_success)
                                            .show();
                                } else {
                                    MessageFactory.create()
                                            .setMessage(StringResourceIds.share_my_sched_post_fail)
                                            .show();
                                }
                            }
                        };

                        // The share starts with the activity captured before the main-thread hop,
                        // and the dialog closes at once; the outcome arrives later through the
                        // callback.
                        ProductBase.getInstance()
                                .createPlayerConfig()
                                .connectShare(activity, callback);
                        dialog.dismiss();
                    });

                    //
                    // Make it and show it
                    //
                    builder.create();
                    builder.show();

                    //
                    // And set it shown
                    //
                    prefs.putInt(postPopupShownKey, 1);
                }
            }
        });
    }

    /**
     * Show the loading dialog
     */
    private void showLoadingDialog() {
        //
        // Show the dialog
        //
        if (loadingDialog == null) {
            //
            // Get me a dialog
            //
            loadingDialog = new LoadingDialog();
            // Not cancelable, so back presses and outside taps cannot close it and only
            // hideLoadingDialog removes it. The same instance is reused on later clicks.
            loadingDialog.setCancelable(false);
        }

        //
        // Make and show the dialog
        //
        loadingDialog.show(requireActivity().getSupportFragmentManager(),
                "loading_dialog");
    }

    /**
     * Attendee login
     *
     * @param profileVisibleEvent the event
     */
    @Subscribe
    public void onAttendeeLogin(AttendeeManager.ProfileVisibleEvent profileVisibleEvent) {
        // Any ProfileVisibleEvent starts a share-status observation, which also hides a loader
        // left up by the login branch of onConnectClicked.
        observeShareStatus();
    }

    /**
     * Inflates the layout by name and fills its texts from localized strings keyed by the player
     * config's share key.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //
        // Inflate layout
        //
        int layoutId = ResourceLookup.getIdentifier("layout", "fragment_share_my_sched_activate");
        // A zero id means the named layout was not found. An empty View is returned, and none of
        // the texts or the button are set up.
        if (layoutId == 0) {
            return new View(container.getContext());
        }
        View view = inflater.inflate(layoutId, container, false);

        //
        // Get the user key
        //
        String userKey = ProductBase.getInstance()
                .createPlayerConfig().getShareKey();

        //
        // Set the title and subtitle text by key
        //
        TextView textViewTop = (TextView) view.findViewById(ResourceIds.title);
        // The same userKey feeds the title, subtitle and button text, so each string can vary with
        // the share key.
        textViewTop.setText(LocalizedStrings.getShareScheduleConnectText(userKey));
        TextView textViewBottom = (TextView) view.findViewById(ResourceIds.subtitle);
        textViewBottom.setText(LocalizedStrings.getShareScheduleSeeWhosHereText(userKey));

        //
        // Get the connect button and set it
        //
        int connectButtonId = ResourceLookup.getIdentifier("id", "connect");
        // The connect button is looked up by name and is optional; without it the screen shows
        // text only and the connect flow cannot start.
        if (connectButtonId != 0) {
            Button connectButton = (Button) view.findViewById(connectButtonId);
            connectButton.setText(LocalizedStrings.getShareScheduleConnectButtonTitle(userKey));

            //
            // Connect on click
            //
            connectButton.setOnClickListener(v -> onConnectClicked());
        }

        //
        // Return the view
        //
        return view;
    }

    /**
     * I may be resumed from the bus
     *
     * @return the flag
     */
    @Override
    public boolean isEventBusResumable() {
        return true;
    }
}
