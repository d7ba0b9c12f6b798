/*
 * Builds a debug screen entirely in code: a scrollable vertical column of switches bound to the
 * FeatureFlags singleton, buttons that open a typed navigation URI, reset the stored database
 * version or crash the app, and read-only text listing the user's roles and the app configuration.
 * onCreateView assembles the column, onViewCreated keeps the root and hides it while DebugAccess
 * reports the screen locked, and the nested unlock dialog reveals it by calling this fragment's
 * onActivityResult with result code 21342. Switching debug mode off clears the other flags and
 * restarts the process through ProcessPhoenix one second later.
 */
package com.pritelor.core.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.pritelor.multievent.data.EventDTO;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.database.DatabaseHolder;
import com.selbero.azimov.fragments.BaseFragment2;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DebugAccess;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.util.SnackbarBuilder;

import app.info.AppInfo;
import app.info.AppInfoProvider;
import app.info.FeatureFlags;
import app.info.ProductBase;
import app.user.DefaultRoleStore;
import push.PushAppComponent;

import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

@SuppressLint("SetTextI18n")
public class DebugFragment extends BaseFragment2 {
    /**
     * The view returned by onCreateView, stored in onViewCreated; onActivityResult makes it
     * visible again, so it relies on onViewCreated having run first.
     */
    private View rootView;
    /**
     * Last URI typed into the open-nav dialog, used to prefill the next dialog; it starts empty
     * and lives only as long as this fragment instance.
     */
    private String navUrl = "";

    /**
     * Each add*Switch method follows the same pattern: the switch's initial state is read from
     * FeatureFlags once, and every toggle is written straight back to the matching flag, so the
     * screen never caches a flag value; a null textColor leaves the switch's default text color.
     */
    private void addComingSoonSwitch(final LinearLayout linearLayout, final Context context, final Integer textColor, final LinearLayout.LayoutParams layoutParams) {
        final Switch comingSoon = new Switch(context);
        comingSoon.setText("Show Coming Soon Events");
        if(textColor != null){
            comingSoon.setTextColor(textColor);
        }
        comingSoon.setChecked(FeatureFlags.getInstance().isShowComingSoon());
        comingSoon.setOnCheckedChangeListener((buttonView, isChecked) -> FeatureFlags.getInstance().setShowComingSoon(isChecked));
        linearLayout.addView(comingSoon, layoutParams);
    }

    /**
     * Confirms with a short snackbar, sets five flags back to false, then replaces the process.
     * Debug mode itself is not reset here because its own listener has already stored false before
     * calling this.
     */
    private void restartApp() {
        MessageFactory.create()
                .setMessage("Restarting App")
                .setDuration(SnackbarBuilder.SnackbarDuration.SHORT).show();

        FeatureFlags.getInstance().setShowComingSoon(false);
        FeatureFlags.getInstance().setSslPinningDisabled(false);
        FeatureFlags.getInstance().setMinBuildVersionDisabled(false);
        FeatureFlags.getInstance().setHiddenFeedbackShown(false);
        FeatureFlags.getInstance().setInstantSyncEnabled(false);

        // Runs one second later on the main looper and takes its context from
        // Controller.getAppContext() rather than from the fragment; the restart intent targets
        // this app's own launcher activity.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            final Context context = Controller.getAppContext();
            final Intent mStartActivity = createRestartIntent(context);
            ProcessPhoenix.triggerRebirth(context, mStartActivity);
        }, 1000L);
    }

    private void addMinBuildVersionSwitch(final LinearLayout linearLayout, final Context context, final Integer textColor, final LinearLayout.LayoutParams layoutParams) {
        final Switch minBuildVersionEnabled = new Switch(context);
        minBuildVersionEnabled.setText("Disable \"Minimum Android Build Version\" restriction");
        if(textColor != null){
            minBuildVersionEnabled.setTextColor(textColor);
        }
        minBuildVersionEnabled.setChecked(FeatureFlags.getInstance().isMinBuildVersionDisabled());
        minBuildVersionEnabled.setOnCheckedChangeListener((buttonView, isChecked) -> FeatureFlags.getInstance().setMinBuildVersionDisabled(isChecked));
        linearLayout.addView(minBuildVersionEnabled, layoutParams);
    }

    private void addDebugModeSwitch(final LinearLayout linearLayout, final Context context, final Integer textColor, final LinearLayout.LayoutParams layoutParams) {
        final Switch debugMode = new Switch(context);
        debugMode.setText("Debug Mode");
        if (textColor != null) {
            debugMode.setTextColor(textColor);
        }
        debugMode.setChecked(FeatureFlags.getInstance().isDebugMode());
        // Only switching debug mode off restarts the app; switching it on just stores the flag.
        debugMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            FeatureFlags.getInstance().setDebugMode(isChecked);
            if (!isChecked) {
                restartApp();
            }
        });
        linearLayout.addView(debugMode, layoutParams);
    }

    private void addSslPinningSwitch(final LinearLayout linearLayout, final Context context, final Integer textColor, final LinearLayout.LayoutParams layoutParams) {
        final Switch sslPinningEnabled = new Switch(context);
        sslPinningEnabled.setText("Disable SSL Pinning");
        if(textColor != null){
            sslPinningEnabled.setTextColor(textColor);
        }
        sslPinningEnabled.setChecked(FeatureFlags.getInstance().isSslPinningDisabled());
        sslPinningEnabled.setOnCheckedChangeListener((buttonView, isChecked) -> FeatureFlags.getInstance().setSslPinningDisabled(isChecked));
        linearLayout.addView(sslPinningEnabled, layoutParams);
    }

    /**
     * Reads the roles synchronously: blockingGet holds the calling thread until the role stream
     * completes, then each role becomes "name: id" on its own line, e.g. roles admin with id 3 and
     * viewer with id 7 give "admin: 3\nviewer: 7". Any Throwable is swallowed, and since the query
     * runs before any view is added, a failing query leaves the roles section out entirely.
     */
    private void addUserRoles(final LinearLayout linearLayout, final Context context, final Integer textColor, final LinearLayout.LayoutParams layoutParams) {
        try {
            final String userRoles = new DefaultRoleStore(DatabaseHolder.getInstance().getDatabase())
                    .observeRoles()
                    .map(x -> x.getName() + ": " + x.getId())
                    .toList()
                    .map(strings -> TextUtils.join("\n", strings))
                    .blockingGet();


            final TextView userRolesLabelTv = new TextView(this.getContext());
            userRolesLabelTv.setText("User Roles:");
            if (textColor != null) {
                userRolesLabelTv.setTextColor(textColor);
            }

            linearLayout.addView(userRolesLabelTv, layoutParams);


            final TextView userRolesTv = new TextView(context);
            userRolesTv.setText(userRoles);
            final int padding = AppUtils.dipToPx(4);
            userRolesTv.setPadding(padding, padding, padding, padding);
            if (textColor != null) {
                userRolesTv.setTextColor(textColor);
            }
            linearLayout.addView(userRolesTv, layoutParams);
        } catch (Throwable x) {

        }
    }

    /**
     * Only the result code is checked; the request code and the data intent are ignored, and the
     * unlock dialog passes 0 and null for them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sent by DebugUnlockDialog when the entered password matches
        if (resultCode == 21342) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableEventBus();
    }

    /**
     * The order of the add* calls below is the on-screen order, top to bottom. The debug_text
     * theme color is resolved once and handed to every helper; when the builder yields null, the
     * views keep their default colors. One LayoutParams object (full width, wrap height) is passed
     * to the switches and text views.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Context context = getActivity();

        final ScrollView scrollView = new ScrollView(getActivity());
        // 8 dp converted to pixels for the current screen density, applied as padding on all four
        // sides of the scroll view.
        int margin = AppUtils.dipToPx(8);
        scrollView.setPadding(margin, margin, margin, margin);

        final LinearLayout linearLayout = new LinearLayout(scrollView.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(linearLayout);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final ThemeResources.ColorBuilder colorBuilder = ThemeResources.ColorBuilder.of(this.getActivity());
        colorBuilder.withResource(ColorRes.debug_text);
        final Integer textColor = colorBuilder.getColorOrNull();

        addDebugModeSwitch(linearLayout, context, textColor, layoutParams);
        addComingSoonSwitch(linearLayout, context, textColor, layoutParams);
        addSslPinningSwitch(linearLayout, context, textColor, layoutParams);
        addMinBuildVersionSwitch(linearLayout, context, textColor, layoutParams);
        addHiddenFeedbackSwitch(linearLayout, context, textColor, layoutParams);
        addInstantSyncSwitch(linearLayout, context, textColor, layoutParams);
        addOpenNavButton(linearLayout);
        addClearDbVersionButton(linearLayout);
        addCrashButton(linearLayout);
        addUserRoles(linearLayout, context, textColor, layoutParams);
        addConfigurationInfo(linearLayout, context, textColor, layoutParams);

        return scrollView;
    }

    /**
     * When DebugAccess reports the screen locked, the view is hidden with GONE so it takes no
     * space, and the unlock dialog is shown with this fragment as its target, request code 1. A
     * correct entry only reveals this instance's view; nothing here changes DebugAccess.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;

        if (!DebugAccess.isUnlocked()) {
            view.setVisibility(View.GONE);
            final DebugUnlockDialog debugUnlockDialog = new DebugUnlockDialog();
            debugUnlockDialog.setTargetFragment(this, 1);
            debugUnlockDialog.show(getParentFragmentManager(), null);
        }
    }

    /**
     * Assembles one multi-line text block: tab-indented device and app fields, optional entries
     * only when they have text, a Modules list, then the AppInfo and event fields recovered by
     * parsing their toString() output, and adds it below a "Configuration" label.
     */
    private void addConfigurationInfo(final LinearLayout linearLayout, final Context context, final Integer textColor, final LinearLayout.LayoutParams layoutParams) {
        final TextView labelTextView = new TextView(context);
        labelTextView.setText("Configuration");
        if(textColor != null){
            labelTextView.setTextColor(textColor);
        }
        linearLayout.addView(labelTextView, layoutParams);

        final TextView textView = new TextView(context);
        final AppInfo appInfo = ProductBase.getInstance().getModule(AppInfoProvider.class).getAppInfo();

        final StringBuilder configBuilder = new StringBuilder();

        configBuilder.append("\t").append("Device: ").append(appInfo.getDeviceBrand()).append(" ").append(appInfo.getDeviceName()).append(" ").append(appInfo.getDeviceModel()).append("\n");
        configBuilder.append("\t").append("OS: ").append(appInfo.getAndroidVersion()).append("\n");
        configBuilder.append("\t").append("Event Code: ").append(appInfo.getEventCode()).append("\n");
        configBuilder.append("\t").append("App Code: ").append(appInfo.getAppCode()).append("\n");
        configBuilder.append("\t").append("Cluster Group: ").append(appInfo.getClusterGroup()).append("\n");
        configBuilder.append("\t").append("Acme Product Version: ").append(appInfo.getProductVersion()).append("\n");
        configBuilder.append("\t").append("App Version: ").append(appInfo.getVersionCode()).append("\n");

        final String scheduleDatabaseVersion = Integer.toString(appInfo.getScheduleDatabaseVersion());
        if(AppUtils.hasText(scheduleDatabaseVersion)) {
            configBuilder.append("\t").append("Schedule DB Version: ").append(scheduleDatabaseVersion).append("\n");
        }

        final String attendeeDatabaseVersion = appInfo.getAttendeeDatabaseVersion();
        if(AppUtils.hasText(attendeeDatabaseVersion)) {
            configBuilder.append("\t").append("Attendee DB Version: ").append(attendeeDatabaseVersion).append("\n");
        }

        // The push token line is added only when the token is non-null and non-empty.
        final String pushToken = ProductBase.getInstance().getModule(PushAppComponent.class).getPushTokenHolder().getToken();
        if(pushToken != null && pushToken.length() > 0) {
            configBuilder.append("\t").append("Push Token: ").append(pushToken).append("\n");
        }

        final String cacheFolder = com.selbero.azimov.content.AppInfo.getCacheFolder(context);
        if(cacheFolder != null && cacheFolder.length() > 0) {
            configBuilder.append("\t").append("Cache folder: ").append(cacheFolder).append("\n");
        }

        configBuilder.append("\n");
        configBuilder.append("Modules").append("\n");
        // One line per module entry in the form "\tkey (value)", e.g. an entry agenda mapped to x
        // gives "\tagenda (x)"; the order is whatever the map's entry set yields.
        for(Map.Entry<String, String> entry : ProductBase.getInstance().getModuleUrlMap().entrySet()) {
            configBuilder.append("\t").append(entry.getKey()).append(" (").append(entry.getValue()).append(")").append("\n");
        }

        // Parse the AppInfo fields that precede the nested event out of its toString()
        final String[] appInfoSplit = appInfo.toString().split("event=EventDTO")[0]
                .replace("AppInfo(", "")
                .replaceAll("\\)$", "").split(", ");

        // Only the text before "event=EventDTO" is parsed, so any AppInfo field printed after the
        // event field does not appear in this section.
        configBuilder.append("\n").append("App Info").append("\n");

        // Worked example: "AppInfo(appCode=A1, eventCode=null, event=EventDTO(...))" is cut to
        // "AppInfo(appCode=A1, eventCode=null, ", the prefix is dropped, and splitting on ", "
        // gives "appCode=A1" and "eventCode=null" because String.split discards the trailing empty
        // piece. These render as "AppCode: A1" and "EventCode: " with an empty value.
        for (String keyVal : appInfoSplit) {
            // Splitting with a limit of 2 keeps any further '=' inside the value; a piece with no
            // '=' gets a null value and is printed as a label alone.
            final String[] arr = keyVal.split("=", 2);
            final String key = arr[0];
            // Upper-cases only the first character of the field name, e.g. "eventCode" becomes
            // "EventCode".
            final String label = key.substring(0,1).toUpperCase() + key.substring(1);
            final String val = arr.length == 2 ? arr[1] : null;
            configBuilder.append("\t").append(label).append(": ");
            // Values that are null, have no text, or are the literal string "null" are left blank
            // after the label rather than printed.
            if (AppUtils.hasText(val) && !val.equals("null")) {
                configBuilder.append(val);
            }
            configBuilder.append("\n");
        }

        // The event section is added only when AppInfo has an event.
        final EventDTO eventDto = appInfo.getEvent();
        if (eventDto != null) {
            configBuilder.append("\n").append("Event Info").append("\n");

            // Unlike the AppInfo parse, the whole string is used: the "EventDTO(" prefix and one
            // final ")" are removed, e.g. "EventDTO(id=5, name=Expo)" becomes "id=5, name=Expo"
            // and renders as "Id: 5" and "Name: Expo".
            final String[] eventDtoSplit = eventDto.toString()
                    .replace("EventDTO(", "")
                    .replaceAll("\\)$", "").split(", ");

            for (String keyVal : eventDtoSplit) {
                final String[] arr = keyVal.split("=", 2);
                final String key = arr[0];
                final String label = key.substring(0,1).toUpperCase() + key.substring(1);
                final String val = arr.length == 2 ? arr[1] : null;
                configBuilder.append("\t").append(label).append(": ");
                if (AppUtils.hasText(val) && !val.equals("null")) {
                    configBuilder.append(val);
                }
                configBuilder.append("\n");
            }
        }

        textView.setText(configBuilder.toString());
        if(textColor != null){
            textView.setTextColor(textColor);
        }
        final int padding = AppUtils.dipToPx(4);
        textView.setPadding(padding, padding, padding, padding);
        linearLayout.addView(textView, layoutParams);
    }

    private void addHiddenFeedbackSwitch(final LinearLayout linearLayout, final Context context, final Integer textColor, final LinearLayout.LayoutParams layoutParams) {
        final Switch hiddenFeedback = new Switch(context);
        hiddenFeedback.setText("Show hidden feedback");
        if(textColor != null){
            hiddenFeedback.setTextColor(textColor);
        }
        hiddenFeedback.setChecked(FeatureFlags.getInstance().isHiddenFeedbackShown());
        hiddenFeedback.setOnCheckedChangeListener((buttonView, isChecked) -> FeatureFlags.getInstance().setHiddenFeedbackShown(isChecked));
        linearLayout.addView(hiddenFeedback, layoutParams);
    }

    /**
     * Shows a single text field; pressing Go compares the entry with a fixed string and, on a
     * match, calls the target fragment's onActivityResult directly with result code 21342. A wrong
     * entry or Cancel simply closes the dialog, and a missing target fragment makes a match do
     * nothing. The class is static so the fragment manager can recreate it without an enclosing
     * instance.
     */
    public static final class DebugUnlockDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final EditText editText = new EditText(getContext());
            editText.setTextColor(Color.BLACK);

            return new AlertDialog.Builder(getActivity())
                    .setView(editText)
                    .setPositiveButton(StringResourceIds.go, (dialog, which) -> {
                        if (editText.getText().toString().equals("DEBUG_UNLOCK_PASSWORD")) {
                            final Fragment targetFragment = getTargetFragment();
                            if (targetFragment != null) {
                                targetFragment.onActivityResult(0, 21342, null);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create();
        }
    }

    /**
     * Builds an explicit MAIN/LAUNCHER intent with NEW_TASK and CLEAR_TASK so the restart begins
     * in a fresh task. queryIntentActivities lists launcher activities from every installed app,
     * so the loop keeps the first one whose package equals this app's, e.g. with entries from
     * another app and then this one, the second entry wins. If none matches it throws
     * IllegalStateException.
     */
    private static Intent createRestartIntent(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        final String packageName = context.getPackageName();
        final int resolveInfoListSize = resolveInfoList.size();
        for (int i = 0; i < resolveInfoListSize; ++i) {
            ResolveInfo resolveInfo = resolveInfoList.get(i);
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                return intent;
            }
        }
        throw new IllegalStateException("Unable to determine default activity for " +
                packageName + ". Does an activity specify the DEFAULT category in its intent filter?");
    }

    private void addInstantSyncSwitch(final LinearLayout linearLayout, final Context context, final Integer textColor, final LinearLayout.LayoutParams layoutParams) {
        final Switch instantSync = new Switch(context);
        instantSync.setText("Enable instant sync to Analytics");

        if(textColor != null){
            instantSync.setTextColor(textColor);
        }

        instantSync.setChecked(FeatureFlags.getInstance().isInstantSyncEnabled());
        instantSync.setOnCheckedChangeListener((buttonView, isChecked) -> FeatureFlags.getInstance().setInstantSyncEnabled(isChecked));

        linearLayout.addView(instantSync, layoutParams);
    }

    /**
     * Uses the shared crash listener, so a tap throws an uncaught IllegalStateException on the
     * main thread. No layout params are given, so the vertical LinearLayout applies its defaults
     * of full width and wrap height.
     */
    private void addCrashButton(final LinearLayout linearLayout) {
        final Button crashButton = new Button(linearLayout.getContext());
        crashButton.setOnClickListener(CrashClickListener.CRASH_LISTENER);
        crashButton.setText("Crash!");
        linearLayout.addView(crashButton);
    }

    /**
     * On click, sets the db_version column to 1 in every row of the "info" table, because the
     * where clause is null. It runs on the main thread, gives no feedback, and silently does
     * nothing when either the helper or its database is null.
     */
    private void addClearDbVersionButton(final LinearLayout linearLayout) {
        final Button clearDbVersionButton = new Button(linearLayout.getContext());
        clearDbVersionButton.setOnClickListener(view -> {
            final ContentValues values = new ContentValues();
            values.put("db_version", 1);

            final AllowedCursorHelper openHelper = DatabaseManager.getDatabase();
            if (openHelper != null) {
                final SQLiteDatabase database = openHelper.getDatabase();
                if (database != null) {
                    database.update("info", values, null, null);
                }
            }
        });
        clearDbVersionButton.setText("Clear DB Version");
        linearLayout.addView(clearDbVersionButton);
    }

    /**
     * The view argument is ignored; the method is package-private and static so CrashClickListener
     * can call it without a fragment instance.
     */
    static void throwTestCrash(View view) {
        throw new IllegalStateException("Crashed!");
    }

    /**
     * Each tap builds a new dialog prefilled with the previous URI. Go stores the entry in navUrl
     * before parsing, so the text is kept for the next dialog even if navigation does nothing with
     * it; Uri.parse does not validate, and the parsed URI is passed to Navigator wrapped in a Nav.
     */
    private void addOpenNavButton(final LinearLayout linearLayout) {
        final Button button = new Button(linearLayout.getContext());
        button.setText(StringResourceIds.debug_open_nav);
        button.setOnClickListener(v -> {
            final EditText editText = new EditText(getContext());
            editText.setTextColor(Color.BLACK);
            editText.setText(navUrl);

            new AlertDialog.Builder(getActivity())
                    .setView(editText)
                    .setPositiveButton(StringResourceIds.go, (dialog, which) -> {
                        navUrl = String.valueOf(editText.getText());
                        final Uri rawUrl = Uri.parse(navUrl);
                        Navigator.navigate(new Nav(rawUrl));
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        });
        // A separate LayoutParams object with the same full-width, wrap-height values as the
        // shared one built in onCreateView.
        linearLayout.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
