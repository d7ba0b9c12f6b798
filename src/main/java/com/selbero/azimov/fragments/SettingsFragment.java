/*
 * Builds the settings screen in code and connects each row to the service it controls. onCreate
 * gets the analytics, push and beacon modules and a location permission helper. onCreateView adds
 * section headers and SettingsSwitch rows only for settings that pass their static show checks (a
 * config flag, usually together with service availability or permission), so switches that are not
 * shown stay null. onViewCreated then binds every row through SettingsRowBuilder, and each bind
 * method returns early when its row is null. Location permission requests started by the beacon
 * and push-location switches finish in onRequestPermissionsResult. The static toggleAttendeeOptIn
 * and hasSettings can also be called without an instance.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.ads.DialogFactory;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.callbacks.RefreshListener;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.analytics.screens.SettingsScreenView;
import com.selbero.azimov.permission.PermissionHelper2;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.AttendeePermissions;
import com.selbero.azimov.services.CalendarSyncService;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ListRefresher;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.util.SnackbarBuilder;
import com.selbero.azimov.view.AzimovButton;
import com.selbero.azimov.view.SettingsHeader;
import com.selbero.azimov.view.SettingsSwitch;

import analytics.AnalyticsComponent;
import analytics2.AnalyticsConfig;
import app.info.ProductBase;
import app.location.LocationPermissionHelper;
import app.user.UserManager;
import app.app.beacon.BeaconService;
import app.config.AppConfig;
import app.config.LocalizedStrings;
import push.PushAppComponent;

import java.lang.ref.WeakReference;

public class SettingsFragment extends BaseFragment2 {

    /**
     * Each row field is non-null only when onCreateView added that row.
     */
    @Nullable
    private SettingsSwitch attendeeSwitch;
    @Nullable
    private SettingsSwitch directMessageSwitch;
    @Nullable
    private SettingsSwitch emailSwitch;
    @Nullable
    private SettingsSwitch pushOptInSwitch;

    @Nullable
    private SettingsSwitch analyticsSwitch;
    @Nullable
    private SettingsSwitch analyticsTrackingSwitch;

    @Nullable
    private SettingsSwitch pushLocationSwitch;

    @Nullable
    private SettingsSwitch beaconSwitch;

    @Nullable
    private Button logoutButton;

    /**
     * Permission Helper.
     */
    private PermissionHelper2 permissionHelper;

    /**
     * Location Approval Helper.
     */
    private LocationPermissionHelper locationPermissionHelper;

    private AnalyticsComponent analytics;

    private PushAppComponent pushApp;

    private BeaconService beaconService;

    /**
     * Apply the analytics opt-in for tracking.
     *
     * @param tracking whether or not to track events
     */
    private void applyAnalyticsOptIn(boolean tracking) {
        // The current enabled flag of the analytics config is passed as the event's first
        // argument. The event is tracked before the anonymous flag below is changed.
        boolean isHidden = this.analytics.getConfig().isEnabled();
        PrivacySettingUpdateEvent event = new PrivacySettingUpdateEvent(isHidden, tracking);
        this.analytics.getEventTrackUseCase().track(event, ReloadAction.INSTANCE);

        //Make sure to set to the OPPOSITE of what is meant to be updated
        this.analytics.getConfig().setAnonymous(!tracking);

        // Identifies the app user to analytics again, with its current state, after the opt-in
        // flag has changed.
        UserManager um = ProductBase.getInstance().getModule(UserManager.class);
        this.analytics.getAnalyticsIdentifyUseCase().identifyUser(um.getState());
    }

    /**
     * At top level, an analytics opt-in should be shown.
     *
     * @returns boolean true if showing, else false.
     */
    private static boolean isAnalyticsOptInShown() {
        return AppConfig.isSettingsShowAnalyticsOptin();
    }

    /**
     * At top level, analytics tracking is shown.
     *
     * @return boolean true if showing.
     */
    private static boolean isAnalyticsTrackingShown() {
        return AppConfig.isSettingsShowAnalyticsTrackUserId();
    }


    /**
     * Toggle the beacon state.
     */
    private void setBeaconEnabled(CompoundButton buttonView, boolean isChecked) {
        this.beaconService.getBeaconState().setUserEnabled(getActivity(), isChecked, buttonView::setChecked);
    }

    /**
     * At top level, an attendee opt-in should be shown.
     *
     * @returns boolean true if showing, else false.
     */
    private static Boolean isAttendeeOptInShown() {
        return AppConfig.isSettingsShowAttendeeOptin() && AttendeePermissions.getInstance().check(AttendeePermissions.PermissionType.attendee_list);
    }

    /**
     * There is an attendee section if any attendee setting is shown.
     *
     * @return boolean true if showing
     */
    private boolean hasAttendeeSection() {
        return isAttendeeOptInShown() || isDirectMessageShown(getAppContext()) || isEmailShown(getAppContext());
    }

    /**
     * At top level, an beacon opt-in should be shown.
     *
     * @returns boolean true if showing, else false.
     */
    private static boolean isBeaconShown() {
        return AppConfig.isSettingsShowIbeacon() && ProductBase.getInstance().getModule(BeaconService.class).getBeaconState().hasAvailableService();
    }

    /**
     * At top level, a push location opt-in should be shown.
     *
     * @returns boolean true if showing, else false.
     */
    private static boolean isPushLocationShown() {
        return AppConfig.isSettingsShowPushLocation() && ProductBase.getInstance().getModule(PushAppComponent.class).getPushState().isLocationEnabled();
    }

    /**
     * Check if there is a push section.
     *
     * @return bool
     */
    private boolean hasPushSection() {
        return isPushOptInShown() || isBeaconShown() || isPushLocationShown();
    }

    /**
     * Check if there is an analytics section.
     *
     * @return bool
     */
    private boolean hasAnalyticsSection() {
        return isAnalyticsOptInShown() || isAnalyticsTrackingShown();
    }

    /**
     * At top level, a push opt-in should be shown.
     *
     * @return bool
     */
    private static boolean isPushOptInShown() {
        return AppConfig.isSettingsShowPushNotifOptin() && ProductBase.getInstance().getModule(PushAppComponent.class).getPushState().isNotifEnabled();
    }

    /**
     * Bind button click actions to switch.
     */
    private void bindAnalyticsSwitch() {
        if (this.analyticsSwitch == null) {
            return;
        }

        // Starts checked when analytics is enabled in the config.
        new SettingsRowBuilder(this.analyticsSwitch)
                .setTitle(LocalizedStrings.getSettingsAnalyticsOptInTitle())
                .setChecked(this.analytics.getConfig().isEnabled())
                .setOnCheckedChangeListener((button, checked) -> {
                    AnalyticsConfig o = SettingsFragment.this.analytics.getConfig();
                    if (checked) {
                        o.setEnabled(true);
                    } else {
                        o.setEnabled(false);
                    }
                    // The tracking row follows this switch, so user tracking can only be changed
                    // while analytics is on.
                    if (this.analyticsTrackingSwitch != null) {
                        this.analyticsTrackingSwitch.setEnabled(checked);
                    }
                })
                .apply();
    }

    /**
     * Bind button click actions to analytics tracking status.
     */
    private void bindAnalyticsTrackingSwitch() {
        if (this.analyticsTrackingSwitch == null) {
            return;
        }

        // Checked is the inverse of the anonymous flag. Turning the row on calls
        // applyAnalyticsOptIn(true), which sets anonymous to false.
        AnalyticsConfig optIn = this.analytics.getConfig();
        new SettingsRowBuilder(this.analyticsTrackingSwitch)
                .setTitle(LocalizedStrings.getSettingsAnalyticsUserTrackingOptInTitle())
                .setChecked(! optIn.isAnonymous())
                .setEnabled(optIn.isEnabled())
                .setOnCheckedChangeListener((button, checked) -> applyAnalyticsOptIn(checked))
        .apply();
    }

    /**
     * Bind button click actions to attendee status.
     */
    private void bindAttendeeSwitch() {
        if (this.attendeeSwitch == null) {
            return;
        }

        new SettingsRowBuilder(this.attendeeSwitch)
                .setTitle(LocalizedStrings.getSettingsAttendeeOptInText())
                .setSubtitle(LocalizedStrings.getSettingsAttendeeOptInSubtitle())
                .setChecked(!AttendeeManager.getInstance().isAnonymous())
                .setOnCheckedChangeListener((button, turnOn) -> {
                    // Direct-message and email are bound again when the toggle finishes, because
                    // their enabled state and listeners depend on the anonymous flag that the
                    // toggle changes.
                    toggleAttendeeOptIn(turnOn, () -> {
                        bindDirectMessageSwitch();
                        bindEmailSwitch();
                    });
                })
                .apply();
    }

    /**
     * Toggle the beacon switch.
     */
    private void bindBeaconSwitch() {
        if (this.beaconSwitch == null) {
            return;
        }

        SettingsRowBuilder settingsRow = new SettingsRowBuilder(this.beaconSwitch);

        // The initial checked state reflects the beacon setting only when fine location is at
        // least partly granted. With location denied, the row shows off whatever the stored
        // setting is.
        PermissionHelper2.PermissionResult permissionResult = this.permissionHelper.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        boolean isChecked;
        switch (permissionResult) {
            case ALL_GRANTED:
            case PARTIAL_GRANTED:
                isChecked = this.beaconService.getBeaconState().isEnabled();
                break;
            case DENIED:
                isChecked = false;
                break;
            default:
                // Reached only for a PermissionResult other than the three handled cases.
                throw new IllegalStateException("Unexpected value: " + permissionResult);
        }

        settingsRow.setTitle(LocalizedStrings.getSettingsBeaconsText())
                .setSubtitle(LocalizedStrings.getSettingsBeaconsSubtitle())
                .setChecked(isChecked)
                .setOnCheckedChangeListener((button, b) -> {
                    if (b) {
                        // Turning the row on first asks locationPermissionHelper to enable
                        // location for this fragment, and the boolean it returns becomes the
                        // requested beacon state. A request it starts can finish later in
                        // onRequestPermissionsResult.
                        boolean enabled = this.locationPermissionHelper.enable(this);
                        setBeaconEnabled(button, enabled);
                    } else {
                        setBeaconEnabled(button, false);
                    }
                })
                .apply();
    }


    /**
     * Bind click actions to Direct Message status.
     */
    private void bindDirectMessageSwitch() {
        if (this.directMessageSwitch == null) {
            return;
        }

        String title = LocalizedStrings.getSettingsDirectMessageOptIn();
        SettingsRowBuilder builder = new SettingsRowBuilder(this.directMessageSwitch)
                .setTitle(title)
                .setSubtitle(LocalizedStrings.getSettingsDirectMessageOptInSubtitle());

        // For an anonymous attendee the row is disabled, keeps the builder default of unchecked,
        // and gets no click listener, since apply sets a null listener.
        if (AttendeeManager.getInstance().isAnonymous()) {
            builder.setEnabled(false);
        } else {
            builder.setChecked(CalendarSyncService.isDirectMessageEnabled())
                    .setOnClickListener(view -> {
                        boolean isOn = ((SettingsSwitch) view).isChecked();

                        DialogFragment dialog = DialogFactory.createDialog(isOn ? title : LocalizedStrings.getSettingsDirectMessageOptOut(), 0);
                        CalendarSyncService.getInstance().setDirectMessageOptIn(isOn, success -> AppUtils.runIfAdded(SettingsFragment.this, () -> {
                            // A null result counts as failure. The error message is shown, and the
                            // switch is flipped back to its state before the click.
                            if (success == null || !success) {
                                MessageFactory.create().setMessage(StringResourceIds.generic_error_msg).show();
                                ((SettingsSwitch) view).setChecked(!isOn);
                            }
                            // The dialog is dismissed on both success and failure.
                            dialog.dismissAllowingStateLoss();
                        }));

                    });
        }

        builder.apply();
    }

    /**
     * Bind click actions to Email status.
     */
    private void bindEmailSwitch() {
        if (this.emailSwitch == null) {
            return;
        }

        final String title = LocalizedStrings.getSettingsEmailOptIn();

        SettingsRowBuilder builder = new SettingsRowBuilder(this.emailSwitch).setTitle(title).setSubtitle(LocalizedStrings.getSettingsEmailOptInSubtitle());

        if (AttendeeManager.getInstance().isAnonymous()) {
            builder.setEnabled(false);
        } else {
            // Same flow as bindDirectMessageSwitch, applied to the email opt-in of
            // CalendarSyncService.
            boolean checked = CalendarSyncService.isEmailEnabled(getAppContext());
            builder.setChecked(checked).setOnClickListener(view -> {
                boolean isOn = ((SettingsSwitch) view).isChecked();

                DialogFragment dialog = DialogFactory.createDialog(isOn ? title : LocalizedStrings.getSettingsEmailOptOut(), 0);
                CalendarSyncService.getInstance().setEmailOptIn(isOn, success -> AppUtils.runIfAdded(SettingsFragment.this, () -> {
                    // A null or false result reverts the switch and shows the generic error.
                    if (success == null || !success) {
                        MessageFactory.create().setMessage(StringResourceIds.generic_error_msg).show();
                        ((SettingsSwitch) view).setChecked(!isOn);
                    }
                    dialog.dismissAllowingStateLoss();
                }));

            });
        }

        builder.apply();
    }

    /**
     * Toggle the push location switch.
     */
    private void bindPushLocationSwitch() {
        if (this.pushLocationSwitch == null) {
            return;
        }

        SettingsRowBuilder settingsRow = new SettingsRowBuilder(this.pushLocationSwitch);

        // Location is checked again here, as in bindBeaconSwitch, and the push settings state
        // counts only when fine location is at least partly granted.
        PermissionHelper2.PermissionResult permissionResult = this.permissionHelper.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION);


        boolean isChecked;
        switch (permissionResult) {
            case ALL_GRANTED:
            case PARTIAL_GRANTED:
                isChecked = this.pushApp.getPushSettings().isEnabled();
                break;
            case DENIED:
                isChecked = false;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + permissionResult);
        }

        settingsRow.setTitle(LocalizedStrings.getSettingsPushLocation())
                .setSubtitle(LocalizedStrings.getSettingsPushLocationSubtitle())
                .setChecked(isChecked)
                .setOnCheckedChangeListener((button, b) -> {
                    if (b) {
                        // Permission is checked again when the user turns the row on, because it
                        // may have changed since the row was bound.
                        PermissionHelper2.PermissionResult got = this.permissionHelper.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                        switch (got) {
                            case ALL_GRANTED:
                                this.pushApp.getPushSettings().setEnabled(true);
                                break;
                            case PARTIAL_GRANTED:
                                // Partial grant still turns the setting on, but shows a long
                                // message first.
                                MessageFactory.create().setMessage(StringResourceIds.error_message_location_required_push_app_in_use).setDuration(SnackbarBuilder.SnackbarDuration.LONG).show();
                                this.pushApp.getPushSettings().setEnabled(true);

                                break;
                            case DENIED:
                                // The switch is turned off at once. A grant arriving with request
                                // code 1 turns it back on in onRequestPermissionsResult.
                                button.setChecked(false);
                                // API 29 and later get a message asking for location all the time.
                                // There the helper also covers background location (see onCreate).
                                if (Build.VERSION.SDK_INT >= 29) {
                                    this.permissionHelper.requestIfNeeded(StringResourceIds.error_message_location_require_push_all_the_time, this, 1);
                                } else {
                                    this.permissionHelper.requestIfNeeded(StringResourceIds.error_message_location_require_push, this, 1);

                                }

                                break;
                        }


                    } else {
                        this.pushApp.getPushSettings().setEnabled(false);
                    }
                })
                .apply();
    }

    /**
     * Bind the logout button.
     */
    private void bindLogoutButton() {
        if (this.logoutButton == null) {
            return;
        }

        ResourceLookup.setBackground(this.logoutButton, ContextCompat.getDrawable(requireActivity(), DrawableRes.btn_default_secondary_normal));

        // The cast holds because onCreateView added the button to a LinearLayout with
        // LinearLayout.LayoutParams. The one-shot layout listener added there sets these margins
        // again on the first layout pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.logoutButton.getLayoutParams();
        params.setMargins(0, AppUtils.dipToPx(8), 0, 0);

        this.logoutButton.setText(StringResourceIds.logout);

        ThemeResources.ColorBuilder builder = ThemeResources.ColorBuilder.of(getContext());
        builder.withResource(ColorRes.default_btn_secondary_text_color);
        // The theme may define no secondary text color. In that case the button keeps its default
        // text color.
        Integer textColor = builder.getColorOrNull();
        if (textColor != null) {
            this.logoutButton.setTextColor(textColor);
        }

        this.logoutButton.setOnClickListener(view -> new AlertDialog.Builder(SettingsFragment.this.getActivity())
                .setTitle(StringResourceIds.logout)
                .setMessage(StringResourceIds.logout_prompt)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    AttendeeManager.getInstance().resetAndReload();
                    ListRefresher.refresh(getActivity());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show());
    }

    /**
     * Bind the push opt-in switch.
     */
    private void bindPushOptInSwitch() {
        if (this.pushOptInSwitch == null) {
            return;
        }

        new SettingsRowBuilder(this.pushOptInSwitch)
                .setTitle(LocalizedStrings.getSettingsPushOptIn())
                .setSubtitle(LocalizedStrings.getSettingsPushOptInSubtitle())
                .setChecked(ProductBase.getInstance().getModule(PushAppComponent.class).getPushSettings().isOptedIn())
                .setOnCheckedChangeListener((button, checked) -> {
                    ProductBase.getInstance().getModule(PushAppComponent.class).getPushSettings().setOptedIn(checked);
                })
                .apply();
    }

    /**
     * Called from onResume, so a screen view is reported on every resume. It is skipped while
     * there is no Nav or context.
     */
    protected void trackSettingsScreen() {
        if (this.getNav() == null || getContext() == null) {
            return;
        }

        final SettingsScreenView screenView = new SettingsScreenView(this.getNav(), new WeakReference<>(this.getActivity()));
        ScreenViewUtil.trackDetailScreenView(screenView);
    }

    // Methods - Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProductBase productBase = ProductBase.getInstance();
        this.analytics = productBase.getModule(AnalyticsComponent.class);
        this.pushApp = productBase.getModule(PushAppComponent.class);
        this.beaconService = productBase.getModule(BeaconService.class);

        this.locationPermissionHelper = new LocationPermissionHelper();
        // From Android Q on, the helper also covers background location, so its results include
        // that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.permissionHelper =  new PermissionHelper2(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        } else {
            this.permissionHelper =  new PermissionHelper2(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // A vertical LinearLayout inside a ScrollView with 8dp top and bottom padding. Sections
        // appear in this order: attendee, notifications, analytics, then logout.
        ScrollView sv = new ScrollView(activity);
        int padding = AppUtils.dipToPx(8);
        sv.setPadding(0, padding, 0, padding);
        LinearLayout v = new LinearLayout(activity);
        v.setOrientation(LinearLayout.VERTICAL);

        sv.addView(v);

        LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The header is added when at least one of the three attendee rows below will be shown.
        if (this.hasAttendeeSection()) {
            SettingsHeader header = new SettingsHeader(getActivity());
            header.setTitle(LocalizedStrings.getSettingsAttendeeSectionTitle());
            header.setSubtitle(LocalizedStrings.getSettingsAttendeeSectionSubtitle());
            v.addView(header, fill);
        }

        if (isAttendeeOptInShown()) {
            this.attendeeSwitch = new SettingsSwitch(getActivity());
            v.addView(this.attendeeSwitch, rl);
        }

        if (isDirectMessageShown(getAppContext())) {
            this.directMessageSwitch = new SettingsSwitch(getActivity());
            v.addView(this.directMessageSwitch, rl);
        }

        if (isEmailShown(getAppContext())) {
            this.emailSwitch = new SettingsSwitch(getActivity());
            v.addView(this.emailSwitch, rl);
        }

        if (this.hasPushSection()) {
            SettingsHeader header = new SettingsHeader(getActivity());
            header.setTitle(LocalizedStrings.getSettingsNotificationSectionTitle());
            header.setSubtitle(LocalizedStrings.getSettingsNotificationSectionSubtitle());
            v.addView(header, fill);
        }

        if (isPushOptInShown()) {
            this.pushOptInSwitch = new SettingsSwitch(getActivity());
            v.addView(this.pushOptInSwitch, rl);
        }

        if (isBeaconShown()) {
            this.beaconSwitch = new SettingsSwitch(getActivity());
            v.addView(this.beaconSwitch, rl);
        }

        if (isPushLocationShown()) {
            this.pushLocationSwitch = new SettingsSwitch(getActivity());
            v.addView(this.pushLocationSwitch, rl);
        }

        if (this.hasAnalyticsSection()) {
            SettingsHeader header = new SettingsHeader(getActivity());
            header.setTitle(LocalizedStrings.getSettingsAnalyticsSectionTitle());
            v.addView(header, fill);
        }

        if (isAnalyticsOptInShown()) {
            this.analyticsSwitch = new SettingsSwitch(getActivity());
            v.addView(this.analyticsSwitch, rl);
        }

        if (isAnalyticsTrackingShown()) {
            this.analyticsTrackingSwitch = new SettingsSwitch(getActivity());
            v.addView(this.analyticsTrackingSwitch, rl);
        }

        // Logout is offered only after attendee data has been downloaded and the config allows it.
        if (AttendeeManager.getInstance().hasDownloaded() && AppConfig.isSettingsShowLogout()) {
            // add button to logout if available
            this.logoutButton = new AzimovButton(getActivity());

            ViewTreeObserver vto = this.logoutButton.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself, so the 8dp left, top and right margins are set
                    // at the first global layout only.
                    SettingsFragment.this.logoutButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) SettingsFragment.this.logoutButton.getLayoutParams();
                    int p = AppUtils.dipToPx(8);
                    lp.setMargins(p, p, p, 0);
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            v.addView(this.logoutButton, lp);

        }

        return sv;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // locationPermissionHelper gets the result first. A non-null value is a result for the
        // beacon request and sets the beacon switch to it.
        Boolean value = this.locationPermissionHelper.onRequestPermissionsResult(requireActivity(), requestCode, grantResults);

        if (value != null) {
            this.beaconSwitch.setChecked(value);
        } else if (requestCode == 1) {
            PermissionHelper2.PermissionResult result = this.permissionHelper.checkResults(grantResults, Manifest.permission.ACCESS_FINE_LOCATION);
            switch (result) {
                case ALL_GRANTED:
                case PARTIAL_GRANTED:
                    // That row was unchecked when the request was made, so setting it checked runs
                    // its listener, which checks permission again and enables push location.
                    this.pushLocationSwitch.setChecked(true);
                    break;
                case DENIED:
                    // On denial the switch stays off and the helper handles the denied results.
                    this.permissionHelper.handleResults(grantResults, getActivity());
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackSettingsScreen();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Rows exist only after onCreateView, so binding happens here. Each bind method skips rows
        // that were not created.
        super.onViewCreated(view, savedInstanceState);

        // settings
        bindAttendeeSwitch();
        bindDirectMessageSwitch();
        bindEmailSwitch();
        bindPushOptInSwitch();

        // analytics
        bindAnalyticsSwitch();
        bindAnalyticsTrackingSwitch();

        // notify me
        bindPushLocationSwitch();
        bindBeaconSwitch();

        bindLogoutButton();

    }

    /**
     * Shows a non-cancelable dialog while the attendee profile is made visible or hidden, then
     * runs onDone on the main thread. The attendee-list opt-out preference is stored only on
     * success, as the inverse of turnOn.
     */
    public static void toggleAttendeeOptIn(boolean turnOn, Runnable onDone) {
        String title;
        if (turnOn) {
            title = LocalizedStrings.getSettingsAttendeeOptInText();
        } else {
            title = LocalizedStrings.getSettingsAttendeeOptOutText();
        }

        DialogFragment dialog = DialogFactory.createDialog(title, 0);
        dialog.setCancelable(false);

        BooleanCallback onCallComplete = success -> {
            if (success != null && success) {
                com.selbero.azimov.services.SyncPrefs.setAttendeeListOptOut(!turnOn);
            }

            AppUtils.runOnMainThread(() -> {
                // The dialog is dismissed only when it is still attached to a fragment manager.
                // onDone runs either way.
                if (dialog.getFragmentManager() != null) {
                    dialog.dismissAllowingStateLoss();
                }
                onDone.run();
            });

            // The change event is posted whether or not the call succeeded.
            EventBus.post(new AttendeeManager.DbChangedEvent());
        };

        RefreshListener c = ProductBase.getInstance().createProductConfig();

        Runnable action = () -> {
            AttendeeManager am = AttendeeManager.getInstance();
            if (turnOn) {
                am.makeProfileVisible(onCallComplete);
            } else {
                am.makeProfileHidden(Controller.getAppContext(), onCallComplete);
            }
        };

        // When createProductConfig returns null the profile change runs at once. Otherwise it is
        // handed to runWhen together with turnOn.
        if (c == null) {
            action.run();
        } else {
            c.runWhen(turnOn, action);
        }
    }

    /**
     * Collects the values for one row and writes all of them to its switch in apply. Defaults are
     * no title or subtitle, unchecked, enabled, and no listeners.
     */
    private static class SettingsRowBuilder {
        private String title = null;
        private String subtitle = null;
        private boolean checked = false;
        private boolean enabled = true;

        private CompoundButton.OnCheckedChangeListener checkedListener = null;

        private View.OnClickListener clickListener = null;

        private final SettingsSwitch switchView;

        /**
         * Constructor.
         *
         * @param view the view
         */
        SettingsRowBuilder(SettingsSwitch view) {
            this.switchView = view;
        }

        public SettingsRowBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public SettingsRowBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SettingsRowBuilder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public SettingsRowBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public SettingsRowBuilder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedListener) {
            this.checkedListener = checkedListener;
            return this;
        }

        public SettingsRowBuilder setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Apply the builder.
         */
        public void apply() {
            // Every field is written, including null listeners, so a later apply on the same
            // switch replaces any listeners bound earlier.
            this.switchView.setTitle(title);
            this.switchView.setSubtitle(subtitle);
            this.switchView.setEnabled(enabled);
            // The checked state is set before the listener is attached, so the initial value does
            // not reach the listener passed to this builder.
            this.switchView.setChecked(checked);
            this.switchView.setOnCheckedChangeListener(this.checkedListener);
            this.switchView.setOnClickListener(this.clickListener);
        }
    }


    // Static Methods

    /**
     * There are settings if any solutions shown.
     */
    public static boolean hasSettings(Context context) {
        // True when at least one switch row would be shown. The logout button is not counted.
        return isAttendeeOptInShown() || isDirectMessageShown(context)
                || isEmailShown(context) || isPushOptInShown()
                || isAnalyticsOptInShown() || isAnalyticsTrackingShown()
                || isPushLocationShown() || isBeaconShown();
    }

    private static Boolean isEmailShown(Context context) {
        // Shown only when the config flag is set and email is available from CalendarSyncService
        // for this context.
        return AppConfig.isSettingsShowEmailOptin() && CalendarSyncService.isEmailAvailable(context);
    }

    private static Boolean isDirectMessageShown(Context context) {
        return AppConfig.isSettingsShowDirectMessageOptin() && CalendarSyncService.isDirectMessageAvailable(context);
    }
}
