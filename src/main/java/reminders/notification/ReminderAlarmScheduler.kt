/*
 * Turns sessions into one-shot wake-up alarms that fire a configured number of minutes before each
 * session starts. Each alarm broadcasts to RemindersAlarmReceiver with a title, message and deep
 * link for its session. Scheduling and cancelling both derive the request code from the session
 * id, which lets cancelAlarms find the alarm that scheduleAlarms set.
 */
package reminders.notification

import android.app.AlarmManager
import android.content.Context
import app.info.AppInfoProvider
import com.pritelor.reminders.R
import app.reminder.ui.ReminderActionConfig
import reminders.feature.data.model.Session
import com.pritelor.reminders.feature.receiver.RemindersAlarmReceiver
import reminders.semantics.ReminderSemantics
import org.threeten.bp.ZonedDateTime

open class ReminderAlarmScheduler(
    private val context: Context,
    private val config: ReminderActionConfig,
    private val semantics: ReminderSemantics,
    private val appInfoProvider: AppInfoProvider
) : AlarmScheduler {

    override fun scheduleAlarms(sessions: List<Session>) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // session.id is a String, and toInt throws NumberFormatException for any id that is not a
        // valid Int, which stops the loop for the remaining sessions.
        sessions.forEach { session ->
            val pendingIntent = NotificationHelper.createPendingIntent(
                requestCode = session.id.toInt(),
                title = semantics.pushTitle(config.defaultTimeframe.toString()),
                subtitle = semantics.pushMessage(session.title),
                deeplink = buildDeepLink(session.id),
                receiver = RemindersAlarmReceiver::class.java
            )
            // With a timeframe of 15 and a start of 10:00, the alarm is set for 09:45 wall-clock
            // time and wakes the device if it is asleep.
            alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                session.timeStart.toEpochMillis(),
                pendingIntent)
        }
    }

    override fun cancelAlarms(sessions: List<Session>) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        sessions.forEach { session ->
            NotificationHelper.createPendingIntent(
                requestCode = session.id.toInt(),
                receiver = RemindersAlarmReceiver::class.java
            )?.let {
                alarmManager.cancel(it)
            }
        }
    }

    private fun buildDeepLink(sessionId: String): String {
        val scheme = context.getString(R.string.app_url_scheme)
        val eventCode = appInfoProvider.getAppInfo().eventCode

        return if(eventCode != null ) {
            "$scheme://event/$eventCode/event?serial=$sessionId"
        } else {
            "$scheme:///event?serial=$sessionId"
        }
    }

    // Alarm time in epoch milliseconds, derived from the session start and the configured timeframe
    private fun ZonedDateTime.toEpochMillis(): Long =
        this.minusMinutes(config.defaultTimeframe)
            .toInstant()
            .toEpochMilli()
}
