/*
 * Checks the two parts of NotificationHelper. createPendingIntent builds a broadcast PendingIntent
 * for the given receiver, carrying the request code and texts as extras. showNotification posts a
 * notification that uses the request code as its id, and its content intent carries the deep link
 * as data. Robolectric's shadows expose the saved intent and the posted notification for the
 * assertions.
 */
package reminders.notification

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {

    /**
     * An empty receiver is enough, because only its class goes into the intent and nothing is
     * delivered to it.
     */
    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {}
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun alarmIntentCarriesTheReminderAndTheNotificationOpensItsLink() {
        val pendingIntent = NotificationHelper.createPendingIntent(
            requestCode = 42, title = "Starts in 5 minutes", subtitle = "Keynote",
            deeplink = "azimov:///event?serial=42", receiver = Receiver::class.java
        )!!
        val alarm = shadowOf(pendingIntent)
        assertEquals(true, alarm.isBroadcastIntent)
        assertEquals(42, alarm.savedIntent.getIntExtra("requestCode", 0))
        assertEquals("Keynote", alarm.savedIntent.getStringExtra("subtitle"))

        NotificationHelper.showNotification(context, 42, "Starts in 5 minutes", "Keynote", Uri.parse("azimov:///event?serial=42"))

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is looked up by 42, the same number passed as the request code.
        val notification = shadowOf(manager).getNotification(42)
        assertEquals("Starts in 5 minutes", shadowOf(notification).contentTitle)
        // The saved intent of the content intent is what tapping the notification would send, so
        // its data must be the deep link.
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Uri.parse("azimov:///event?serial=42"), open.data)
    }
}
