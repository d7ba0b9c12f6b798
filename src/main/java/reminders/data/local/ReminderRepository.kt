/*
 * Declares suspending reads and writes for reminders and sessions, plus a Flow of reminders;
 * implementations supply the storage.
 */
package reminders.data.local

import app.info.ObjectIdentifier
import kotlinx.coroutines.flow.Flow
import reminders.feature.data.model.Reminder
import reminders.feature.data.model.Session

interface ReminderRepository {

    /**
     * The count is nullable, so an implementation can report no result apart from zero.
     */
    suspend fun countReminders(status: Int): Int?
    suspend fun findReminder(role: ObjectIdentifier): Reminder?
    suspend fun saveReminder(reminder: Reminder): Reminder
    suspend fun loadSessions(ids: List<String>): List<Session>
    suspend fun loadIds(): List<String>

    fun observeReminders(ids: List<ObjectIdentifier>?): Flow<Reminder>
}
