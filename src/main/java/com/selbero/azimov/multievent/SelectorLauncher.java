/*
 * Opens the event picker or returns to the home screen from a given activity. The activity is held
 * only weakly, so a launcher that outlives it does nothing instead of keeping it alive.
 */
package com.selbero.azimov.multievent;

import android.app.Activity;
import android.content.Intent;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Loader;
import com.selbero.azimov.ads.DialogFactory;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.content.CacheManager;
import com.selbero.azimov.services.AttendeeManager;

import app.info.ProductBase;
import app.config.AppConfig;

import java.lang.ref.WeakReference;

public class SelectorLauncher {

    private final WeakReference<Activity> activityRef;

    public SelectorLauncher(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void startSelectorActivity() {

        Activity activity = activityRef.get();

        // Both entry points stop silently once the activity has been collected.
        if (activity == null) {
            return;
        }

        Class selectorClass = AppConfig.getMultieventPickerClass();

        Intent intent = new Intent(activity, selectorClass);
        // CLEAR_TOP clears the activities above a picker already in the back stack instead of
        // stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void openHome() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // The dialog is shown only when attendee data is downloaded, the persona selector is
        // enabled and the product is not multi-event. Otherwise the cache and app info are reset
        // and the main activity starts in a fresh task.
        if (AttendeeManager.getInstance().hasDownloaded() && AppConfig.isPersonaSelectorEnabled()
                && !ProductBase.getInstance().isMultiEvent()) {
            DialogFactory.show(true);
        } else {
            // clear the cache
            CacheManager.getInstance().clear();

            // reset the app info
            AppInfo.reset();

            // go to main activity
            Intent intent = new Intent(Controller.getAppContext(), Loader
                    .getMainActivityClass
                            ());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    public static void openSelector(Activity activity) {
        new SelectorLauncher(activity).startSelectorActivity();
    }
}
