/*
 * Tests ReminderRepository with a fake local source and a fake alarm scheduler that records each
 * call as a string. The repository's coroutines run on Dispatchers.Unconfined, so they start on
 * the calling thread. setReminder is called three times for one session. The test checks that the
 * scheduler saw one schedule and then two cancels, that sessions were looked up by id "42", and
 * that each reminder was emitted on updates in order.
 */
package app.reminders.data

import app.info.ObjectIdentifier
import app.info.ObjectType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import reminders.data.local.ReminderRepository as LocalReminderSource
import reminders.feature.data.model.Reminder
import reminders.feature.data.model.ReminderStatus
import reminders.feature.data.model.Session
import reminders.notification.AlarmScheduler

class ReminderRepositoryTest {

    /**
     * The only session the fake source returns, whatever ids are requested.
     */
    private val session = Session("42", "Keynote", ZonedDateTime.of(2026, 5, 4, 9, 0, 0, 0, ZoneOffset.UTC))
    /**
     * Collects each id list passed to loadSessions, so the test can check which session ids the
     * repository looked up.
     */
    private val requestedSessions = mutableListOf<List<String>>()

    private val source = object : LocalReminderSource {
        override suspend fun countReminders(status: Int) = 0
        override suspend fun findReminder(role: ObjectIdentifier): Reminder? = null
        // Hands the reminder back unchanged, as if it had been stored.
        override suspend fun saveReminder(reminder: Reminder) = reminder
        override suspend fun loadSessions(ids: List<String>): List<Session> {
            requestedSessions.add(ids)
            return listOf(session)
        }
        override suspend fun loadIds() = listOf("42")
        override fun observeReminders(ids: List<ObjectIdentifier>?): Flow<Reminder> = emptyFlow()
    }

    private val calls = mutableListOf<String>()
    private val alarms = object : AlarmScheduler {
        // The recorded text includes the ids, for example "schedule [42]" for the one session with
        // id 42.
        override fun scheduleAlarms(sessions: List<Session>) { calls.add("schedule ${sessions.map { it.id }}") }
        override fun cancelAlarms(sessions: List<Session>) { calls.add("cancel ${sessions.map { it.id }}") }
    }

    /**
     * Dispatchers.Unconfined runs each coroutine on the caller's thread until its first
     * suspension.
     */
    private val repository = ReminderRepository(source, alarms, CoroutineScope(Dispatchers.Unconfined))
    private val keynote = ObjectIdentifier(ObjectType("session"), "42")

    @Test
    fun turningOnSchedulesAndAnythingElseCancelsTheSessionAlarm() = runBlocking {
        // Subscribed before any setReminder, so no emission is missed; the test observer keeps
        // every value it receives.
        val updates = repository.updates.test()

        repository.setReminder(Reminder(keynote, ReminderStatus.ReminderOn))
        repository.setReminder(Reminder(keynote, ReminderStatus.ReminderOff))
        repository.setReminder(Reminder(keynote, ReminderStatus.ReminderDisabled))

        // Only ReminderOn schedules an alarm; ReminderOff and ReminderDisabled both cancel it.
        assertEquals(listOf("schedule [42]", "cancel [42]", "cancel [42]"), calls)
        assertEquals(listOf("42"), requestedSessions.first())
        // Waits for three values, in case the emissions arrive on another thread.
        updates.awaitCount(3)
        assertEquals(
            listOf(ReminderStatus.ReminderOn, ReminderStatus.ReminderOff, ReminderStatus.ReminderDisabled),
            updates.values().map { it.status }
        )
    }
}
