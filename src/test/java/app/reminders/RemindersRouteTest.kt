/*
 * Follows a reminder through the running app. It taps "Remind me" on a session's details and
 * records the single alarm aimed at the reminders receiver. Then it cancels every scheduled alarm
 * as a reboot would and sends the boot-completed broadcast, expecting an alarm with the same
 * trigger time to return. Finally it fires that alarm and reads the title of the notification it
 * posts. reminderAlarms filters the shadow alarm manager by the receiver class in each alarm's
 * PendingIntent, so alarms from other features are ignored.
 */
package app.reminders

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import com.pritelor.reminders.feature.receiver.RemindersAlarmReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Launcher

/**
 * A reminder set on the details of one of the backend's sessions (the event starts a week
 * ahead): its alarm, set again after a reboot, and the notification the alarm shows.
 */
@RunWith(RobolectricTestRunner::class)
class RemindersRouteTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the shadow of the current AlarmManager service.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    private fun reminderAlarms() = alarms.scheduledAlarms.filter {
        // Alarms with no PendingIntent, or whose saved intent has no component, fall out through
        // the null-safe chain.
        it.operation?.let { op -> shadowOf(op).savedIntent.component }?.className == RemindersAlarmReceiver::class.java.name
    }

    private fun findText(view: View, text: String): TextView? {
        if (view is TextView && view.text.toString() == text) return view
        // Depth-first; the first match in child order is returned.
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun aReminderSetOnASessionIsSetAgainAfterARebootAndFiresItsNotification() {
        Launcher.withBackend {
            val activity = Launcher.launch("/event?serial=102")
            var view: View = findText(activity.window.decorView, "Remind me")!!
            // Climbs from the label to the clickable container that holds it.
            while (!view.isClickable) view = view.parent as View
            view.performClick()
            Launcher.settle(2000)
            assertTrue(Launcher.screenText(activity).contains("Reminder set"))
            // single fails if the reminder scheduled no receiver alarm, or more than one.
            val alarm = reminderAlarms().single()

            // A reboot clears the alarms; the boot broadcast sets them again.
            alarms.scheduledAlarms.forEach { app.getSystemService(AlarmManager::class.java).cancel(it.operation!!) }
            // WorkManager starts as the device's app startup starts it, in this (the app's) process.
            WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(android.app.Application.getProcessName()).build())
            // setPackage limits the broadcast to this app's own receivers.
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
            Launcher.settle(3000)
            // The alarm set again must keep the original trigger time.
            assertEquals(alarm.triggerAtTime, reminderAlarms().single().triggerAtTime)

            // Sending the PendingIntent delivers it to the receiver as the alarm going off would.
            reminderAlarms().single().operation!!.send()
            Launcher.settle(1000)
            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            // "android.title" is the extras key under which a Notification keeps its title.
            assertEquals("Starts in 5 minutes", notification.extras.getString("android.title"))
        }
    }
}
