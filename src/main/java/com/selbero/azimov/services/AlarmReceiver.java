package com.selbero.azimov.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbero.azimov.Loader;
import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NotificationHelper;

/**
 * Receives alarm broadcasts and shows the reminder notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Extras missing or unreadable fall back to the defaults and still show a notification.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // default values
        String title = "Reminder";
        String subtitle = "";
        int requestCode = 0;

        try {

            // read the values passed with the alarm
            Bundle extras = intent.getExtras();

            // A missing Bundle throws here and keeps the defaults; a missing title key can still
            // yield a null title.
            requestCode = extras.getInt("requestCode");
            title = extras.getString("title");
            subtitle = extras.getString("subtitle");

        } catch (Exception e) {

            // if we get here we will use the fallback
            Logger.logError("AlarmReceiver", e.toString());
        }

        // build the notification with all the information provided
        NotificationHelper.showNotification(context, title, subtitle, Loader.getMainActivityClass(), requestCode);

        // Runs with the same request code even when reading the extras failed, so code 0 is used
        // then.
        VenueLoaderFactory.update(requestCode, true);
    }
}
