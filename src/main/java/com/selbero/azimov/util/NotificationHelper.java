/*
 * Builds and posts notifications through NotificationManagerCompat. createChannel registers a
 * channel on Android O and later, showNotification posts a tappable notice on the default channel
 * that launches an activity, and showAlert posts a Nav's alert that opens the Nav. On O and later
 * a notification for a channel that was never created is not shown, so createChannel must run
 * first for DEFAULT_CHANNEL_ID and for each alert channel.
 */
package com.selbero.azimov.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.agenda.Nav;

/**
 * The app's general notifications: their channel, and showing one that opens an activity.
 */
public final class NotificationHelper {

    /**
     * The channel of the app's general notifications.
     */
    public static final String DEFAULT_CHANNEL_ID = "com.selbero.azimov.default";

    private NotificationHelper() {
    }

    /**
     * Creates the channel; creating it again keeps the settings the user chose. Channels exist
     * from Android O on, so callers check the API level first.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context, String channelId, String channelName,
                                     String description, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(description);
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

    /**
     * Shows a notification on the default channel that opens the activity when tapped. The request
     * code is also the notification's id, so a later notification with the same code replaces it.
     */
    public static void showNotification(Context context, String title, String subtitle,
                                        Class<? extends Activity> activityClass, int requestCode) {
        Intent intent = new Intent(context, activityClass);
        // NEW_TASK lets a non-activity context start it; CLEAR_TOP removes activities above an
        // existing instance of it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code keeps pending intents for different codes apart; UPDATE_CURRENT
        // refreshes one with the same code, and IMMUTABLE stops others from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
                .setSmallIcon(DrawableRes.notification_icon)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Using requestCode as the id too ties each code to one visible notification, e.g. two
        // calls with code 7 leave one notification showing the second title.
        NotificationManagerCompat.from(context).notify(requestCode, builder.build());
    }

    /**
     * Shows the Nav's alert (its title and alert message) on the alert's channel; a tap opens the
     * Nav through the launcher (Nav.createPendingIntent), without the alert. An alert with the same
     * message replaces it.
     */
    public static void showAlert(Context context, Nav nav) {
        // The id comes from the alert text, so two alerts with equal messages share an id and the
        // second replaces the first, while different texts stack; callers pass only Navs that have
        // a message, as Navigator does.
        int id = nav.getAlertMessage().hashCode();
        // The channel comes from the Nav, not DEFAULT_CHANNEL_ID, so each alert's channel must
        // already exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, nav.getAlertChannelId())
                .setSmallIcon(DrawableRes.notification_icon)
                .setContentTitle(nav.getTitle())
                .setContentText(nav.getAlertMessage())
                .setAutoCancel(true)
                .setContentIntent(nav.createPendingIntent(id));
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
