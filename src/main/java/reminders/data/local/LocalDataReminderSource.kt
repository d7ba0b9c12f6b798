/*
 * Stores reminder statuses in a user database and reads session start times from a schedule
 * database, exposing them as flows and suspend functions. The private get method does the main
 * work: it marks sessions whose reminder time has passed as ReminderDisabled, then emits stored
 * rows for the identifiers still unmatched, and finally emits ReminderOff for whatever is left.
 * Each database access awaits the Observable's first database, runs the statement inside a
 * transaction, and logs any SQLiteException without rethrowing it. A failed query therefore yields
 * no rows rather than an error, and cursors are read only after the transaction has ended.
 */
package reminders.data.local

import android.content.ContentValues
import android.database.Cursor
import app.core.ext.QueryHelper
import app.reminders.database.getDate
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.Query
import app.info.ObjectIdentifier
import app.info.ObjectType
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.awaitFirst
import android.database.SQLException
import net.sqlcipher.database.SQLiteDatabase
import android.database.sqlite.SQLiteException
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import app.reminder.ui.ReminderActionConfig
import reminders.exception.ReminderException
import reminders.feature.data.model.Reminder
import reminders.feature.data.model.ReminderStatus
import reminders.feature.data.model.Session

/**
 * Local implementation of LocalReminderSource backed by the user and schedule databases.
 */
internal class LocalDataReminderSource(
        private val userDatabase: Observable<SQLiteDatabase>,
        private val scheduleDatabase: Observable<SQLiteDatabase>,
        private val config: ReminderActionConfig,
        private val currentTimeProvider: () -> Instant,
) : ReminderRepository {

    /**
     * A null list adds no filters, so every event and every stored row is read, and nothing is
     * left to report as ReminderOff.
     */
    private fun get(objectIdentifiers: List<ObjectIdentifier>?): Flow<Reminder> = flow {

        // whatever leftover unmatched objectIdentifiers will be turned to ReminderOff when we finish emitting
        val unmatched = objectIdentifiers?.toMutableSet() ?: mutableSetOf()

        // sessions that are in the past are reported as disabled below

        val sessionObjectType = ObjectType("session")

        try {

            // Only session identifiers with numeric ids are kept, joined without quotes, so ids 12
            // and 40 become "12, 40"; any other id is dropped from this query.
            val sessionIds = objectIdentifiers
                ?.filter { it.objectType == sessionObjectType && it.id.toLongOrNull() != null }
                ?.joinToString(transform = { "${it.id}" })

            val sessionQuery = Query.QueryBuilder().apply {
                from("event")
                select("event.serial", "event.name", "event.time_start")
                // Without identifiers this condition is omitted, so every event is checked for
                // being past.
                sessionIds?.let { where("event.serial in ($it)") }
            }.build()

            // look at which sessions are past, if we got sessions
            scheduleDatabase.awaitFirst().run {
                var cursor: Cursor? = null
                beginTransaction()

                try {
                    // If the query throws, the cursor stays null and the use block below is
                    // skipped.
                    cursor = QueryHelper.runQuery(this, sessionQuery)
                    setTransactionSuccessful()
                } catch (e: SQLiteException) {
                    Logger.log(this.toString(), "SQLException:  ${e.message}")
                } finally {
                    endTransaction()
                }

                cursor?.use {
                    while (it.moveToNext()) {
                        // Column 2 is time_start and column 0 is serial, following the select
                        // order above.
                        val timeStart = it.getDate(2)
                        if (isSessionPast(timeStart)) {
                            // The serial is wrapped as a session identifier so it can be removed
                            // from unmatched and is not reported again as ReminderOff.
                            with(ObjectIdentifier(sessionObjectType, it.getString(0))) {
                                unmatched.remove(this)
                                // past sessions are reported as disabled; this status is not saved
                                emit(Reminder(this, ReminderStatus.ReminderDisabled))
                            }
                        }
                    }
                }
            }

            // with past session identifiers held out we read from our db

            val query = Query.QueryBuilder().apply {
                from(RemindersTable.tableName())
                select(RemindersTable.columns)
                if (objectIdentifiers != null) {
                    // Types come from every identifier, but ids only from those still unmatched,
                    // so past sessions are left out of the id list. Quotes are doubled, so O'Neil
                    // becomes 'O''Neil'. The two lists are filtered independently, so a row
                    // matches any listed type combined with any listed id.
                    val types = objectIdentifiers.map { "'${it.objectType.type.replace("'", "''")}'" }.joinToString()
                    val ids = unmatched.map { "'${it.id.replace("'", "''")}'" }.joinToString()
                    where("type in (${types})")
                    where(" AND ")
                    where("id in (${ids})")
                }
            }.build()

            userDatabase.awaitFirst().run {
                var cursor: Cursor? = null
                beginTransaction()
                try {
                    cursor = QueryHelper.runQuery(this, query)
                    setTransactionSuccessful()
                } catch (e: SQLiteException) {
                    Logger.log(this.toString(), "SQLException:  ${e.message}")
                } finally {
                    endTransaction()
                }
                // emit each stored reminder
                cursor?.use {
                    while (it.moveToNext()) {
                        val id = it.getString(0)
                        val type = it.getString(1)
                        val status = it.getString(2)
                        val objectIdentifier = ObjectIdentifier(ObjectType(type), id)
                        // A stored status that names no enum constant makes valueOf throw
                        // IllegalArgumentException, and it is reported as ReminderDisabled.
                        val reminderStatus = try {
                            ReminderStatus.valueOf(status)
                        } catch (e: IllegalArgumentException) {
                            ReminderStatus.ReminderDisabled
                        }
                        // Removing the identifier keeps it out of the trailing ReminderOff
                        // emissions.
                        unmatched.remove(objectIdentifier)
                        emit(Reminder(objectIdentifier, reminderStatus))
                    }
                }
            }


        } catch (e: SQLException) {
            // The inner handlers catch SQLiteException, a subclass of SQLException, so only other
            // SQLExceptions arrive here and are wrapped in ReminderException.
            throw ReminderException(cause = e)
        }

        // Anything we weren't able to match, return ReminderOff for
        unmatched.map { Reminder(it, ReminderStatus.ReminderOff) }.forEach { emit(it) }
    }

    /**
     * Returns true only when the current instant is strictly after the reminder time, the
     * configured timeframe in minutes before the session start; a missing start is not past.
     */
    private fun isSessionPast(timeStart: ZonedDateTime?): Boolean {
        // With defaultTimeframe 15 and a start of 10:00, the threshold is 09:45: at 09:46 the
        // session is past, but exactly at 09:45 it is not.
        return currentTimeProvider().compareTo(
            timeStart?.minusMinutes(config.defaultTimeframe)?.toInstant() ?: return false
        ) > 0
    }

    override fun observeReminders(objectIdentifiers: List<ObjectIdentifier>?): Flow<Reminder> =
        get(objectIdentifiers)


    override suspend fun findReminder(objectIdentifier: ObjectIdentifier): Reminder? {
        // For one identifier the flow emits a past-session ReminderDisabled, a stored row or
        // ReminderOff, in that precedence, so first() gets an item unless the flow throws.
        return observeReminders(listOf(objectIdentifier)).first()
    }

    override suspend fun saveReminder(reminder: Reminder): Reminder {

        // skip early if there is no status to save
        val status = reminder.status ?: return reminder

        val contentValues = ContentValues().apply {
            put("id", reminder.objectIdentifier.id)
            put("type", reminder.objectIdentifier.objectType.type)
            put("status", status.name)
        }

        return userDatabase.awaitFirst().run {
            var value: Long? = null

            beginTransaction()
            try {
                // CONFLICT_REPLACE deletes any row that conflicts on a unique constraint before
                // inserting. The call returns the new row id, or -1 on failure.
                value =
                    insertWithOnConflict(
                        RemindersTable.tableName(), null,
                        contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE
                    )
                setTransactionSuccessful()
            } catch (e: SQLiteException) {
                Logger.log(this.toString(), "SQLException:  ${e.message}")
            } finally {
                endTransaction()
            }

            // value is null when the insert threw and was logged, and negative when
            // insertWithOnConflict reported failure; both cases raise ReminderException.
            return@run if (value == null || value < 0) {
                throw ReminderException()
            } else {
                reminder
            }
        }
    }


    /**
     * Deletes rows whose id equals reminderId as text and returns how many were removed, or null
     * if the delete threw.
     */
    override suspend fun countReminders(reminderId: Int) = userDatabase.awaitFirst().run {
        var value: Int? = null

        beginTransaction()
        try {
            value = delete(
                RemindersTable.tableName(),
                "id=?",
                arrayOf("$reminderId")
            )
            setTransactionSuccessful()
        } catch (e: SQLiteException) {
            Logger.log(this.toString(), "SQLException:  ${e.message}")
        } finally {
            endTransaction()
        }
        value
    }

    /**
     * Serials are quoted with apostrophes doubled, so ["7", "9"] gives event.serial in ('7', '9').
     */
    override suspend fun loadSessions(reminderIds: List<String>) = scheduleDatabase.awaitFirst().run {
        val query = Query.QueryBuilder().apply {
            from("event")
            // Rows are read as columns 0, 1 and 2 for serial, name and start, so
            // EventColumns.columns must list them in that order.
            select(EventColumns.columns)
            where("event.serial in (")
            where(reminderIds.map { "'${it.replace("'", "''")}'" }.joinToString())
            where(")")
        }.build()

        var cursor: Cursor? = null
        beginTransaction()
        try {
            cursor = QueryHelper.runQuery(this, query)
            setTransactionSuccessful()
        } catch (e: SQLiteException) {
            Logger.log(this.toString(), "SQLException:  ${e.message}")
        } finally {
            endTransaction()
        }

        val sessions = mutableListOf<Session>()

        cursor?.use {
            with(it) {
                while (moveToNext()) {
                    val sessionId = getString(0)
                    val name = getString(1)
                    val timeStart = getDate(2)
                    // Events with a null name or an unreadable start are skipped rather than
                    // failing the whole load.
                    if (name != null && timeStart != null) {
                        sessions.add(Session(sessionId, name, timeStart))
                    }
                }
            }
        }
        sessions
    }

    override suspend fun loadIds(): List<String> {
        val query = Query.QueryBuilder().apply {
            from(RemindersTable.tableName())
            // Matches rows whose status text equals the string form of ReminderStatus.ReminderOn,
            // while saveReminder writes status.name.
            select("id")
            where("status in (")
            where("'${ReminderStatus.ReminderOn}'")
            where(")")
        }.build()

        val reminders = mutableListOf<String>()

        userDatabase.awaitFirst().run {
            var cursor: Cursor? = null
            beginTransaction()
            try {
                cursor = QueryHelper.runQuery(this, query)
                setTransactionSuccessful()
            } catch (e: SQLiteException) {
                Logger.log(this.toString(), "SQLException:  ${e.message}")
            } finally {
                endTransaction()
            }
            cursor?.use {
                while (it.moveToNext()) {
                    reminders.add(it.getString(0))
                }
            }
        }
        // The list is empty when the query failed, because the exception was only logged.
        return reminders
    }
}
