/*
 * Builds the Android notification pieces the reminder feature uses: a notification channel, a
 * broadcast PendingIntent that carries a reminder's texts and deep link to a receiver class, and a
 * notification that opens a deep link. Alarms hold the PendingIntent until they fire.
 * showNotification posts under a fixed channel id, which on Android 8.0 and later must match a
 * channel registered through createChannel.
 */
package reminders.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.selbero.azimov.Controller
import com.selbero.azimov.R

object NotificationHelper {

    /**
     * NotificationChannel exists only from API 26, so callers must check the SDK version before
     * calling this.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createChannel(context: Context, channelId: String, channelName: String, description: String?, importance: Int = NotificationManager.IMPORTANCE_HIGH) {
        NotificationChannel(channelId, channelName, importance).apply {
            setDescription(description)
            shouldShowLights()
            shouldVibrate()
        }.also { channel ->
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun createPendingIntent(requestCode: Int, title: String = "", subtitle: String? = null, deeplink: String? = null, receiver: Class<*>): PendingIntent? {
        val intent = Intent(Controller.getAppContext(), receiver).apply {
            putExtra("requestCode", requestCode)
            putExtra("title", title)
            putExtra("subtitle", subtitle)
            putExtra("deeplink", deeplink)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // PendingIntent matching ignores extras, so the request code and receiver class identify
        // the intent. FLAG_UPDATE_CURRENT swaps in the new extras, and a copy built with only
        // those two values matches the original when cancelling.
        return PendingIntent.getBroadcast(Controller.getAppContext(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun showNotification(context: Context, id: Int, title: String, subtitle: String, deepLink: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, deepLink).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        val pendingIntent: PendingIntent = PendingIntent.getActivity(context, id, intent, 0)


        val builder = NotificationCompat.Builder(context, "com.pritelor.reminders").apply {
            setSmallIcon(R.drawable.app_icon)
            setContentTitle(title)
            setAutoCancel(true)
            setStyle(NotificationCompat.BigTextStyle().also { it.bigText(subtitle)})
            setContentIntent(pendingIntent)
            setCategory(NotificationCompat.CATEGORY_MESSAGE)
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
        }

        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        with(NotificationManagerCompat.from(context)) {
            // notificationId is a unique int for each notification that you must define
            notify(id, builder.build())
        }
    }
}
