package reminders.notification

import reminders.feature.data.model.Session

/**
 * Schedules and cancels system alarms for sessions.
 */
interface AlarmScheduler {

    /**
     * Schedule reminder alarms for the given [sessions].
     *
     * This will set the alarms to the system APIs, so they will be triggered.
     * If you want to cancel the alarms use [cancelAlarms].
     *
     * @param sessions List of [Session]s for which alarms should be scheduled.
     */
    fun scheduleAlarms(sessions: List<Session>)

    /**
     * Cancels alarms for the given [sessions].
     *
     * @param sessions List of [Session]s for which alarms were scheduled.
     */
    fun cancelAlarms(sessions: List<Session>)

}
