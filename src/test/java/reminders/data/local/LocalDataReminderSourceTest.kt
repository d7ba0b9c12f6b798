/*
 * Tests LocalDataReminderSource against two in-memory SQLCipher databases. One is a user database
 * holding the reminders table; the other is a schedule database with an event table of two
 * sessions. The source gets a five-minute default timeframe and a clock fixed at 08:58 UTC. Each
 * reminder read back is therefore On, Off or Disabled, depending on its saved state and whether
 * the session's reminder time has passed. The second test follows scheduled ids to their sessions
 * and checks that countReminders removes a session from the scheduled ids.
 */
package reminders.data.local

import app.info.ObjectIdentifier
import app.info.ObjectType
import app.reminder.ui.ReminderActionConfig
import io.reactivex.Observable
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import net.sqlcipher.database.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import reminders.feature.data.model.Reminder
import reminders.feature.data.model.ReminderStatus
import reminders.feature.data.model.Session

@RunWith(RobolectricTestRunner::class)
class LocalDataReminderSourceTest {

    private val userDatabase = SQLiteDatabase.create(null, "").apply {
        execSQL(RemindersTable.createStatement())
    }
    private val scheduleDatabase = SQLiteDatabase.create(null, "").apply {
        execSQL("CREATE TABLE event (serial TEXT, name TEXT, time_start TEXT)")
        execSQL("INSERT INTO event VALUES ('42', 'Keynote', '2026-05-04 09:00:00')")
        execSQL("INSERT INTO event VALUES ('43', 'Workshop', '2026-05-04 11:00:00')")
    }
    // Five minutes before the keynote's reminder time: the workshop can still be reminded of,
    // the keynote's reminder time (08:55) has passed.
    private val now = ZonedDateTime.of(2026, 5, 4, 8, 58, 0, 0, ZoneOffset.UTC).toInstant()
    private val config = object : ReminderActionConfig {
        override val defaultTimeframe: Long = 5
    }
    private val source = LocalDataReminderSource(
        Observable.just(userDatabase), Observable.just(scheduleDatabase), config, { now }
    )

    private fun session(id: String) = ObjectIdentifier(ObjectType("session"), id)

    @Test
    fun savedRemindersAreReadBackAndPastSessionsAreDisabled() = runBlocking {
        source.saveReminder(Reminder(session("43"), ReminderStatus.ReminderOn))

        // Session 44 has no event row and no saved reminder, yet it still comes back, as Off.
        val reminders = source.observeReminders(listOf(session("42"), session("43"), session("44"))).toList()

        // 42 is Disabled though never saved: 09:00 minus 5 min is 08:55, which is before the 08:58
        // clock.
        assertEquals(
            setOf(
                Reminder(session("42"), ReminderStatus.ReminderDisabled),
                Reminder(session("43"), ReminderStatus.ReminderOn),
                Reminder(session("44"), ReminderStatus.ReminderOff)
            ),
            reminders.toSet()
        )
        // The values were compared as a set above, so this checks that no id was emitted twice.
        assertEquals(3, reminders.size)
    }

    @Test
    fun scheduledIdsLeadToTheirSessionsAndAFiredReminderIsCleared() = runBlocking {
        source.saveReminder(Reminder(session("43"), ReminderStatus.ReminderOn))
        source.saveReminder(Reminder(session("42"), ReminderStatus.ReminderOff))

        val ids = source.loadIds()
        // 42 is saved Off, so only the On reminder for 43 is scheduled.
        assertEquals(listOf("43"), ids)
        assertEquals(
            listOf(Session("43", "Workshop", ZonedDateTime.of(2026, 5, 4, 11, 0, 0, 0, ZoneOffset.UTC))),
            source.loadSessions(ids)
        )

        // Takes the id as an Int and returns 1 for the one stored reminder; afterwards the id no
        // longer appears in loadIds.
        assertEquals(1, source.countReminders(43))
        assertEquals(emptyList<String>(), source.loadIds())
    }
}
