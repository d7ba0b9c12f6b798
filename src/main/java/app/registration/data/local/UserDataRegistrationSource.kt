/*
 * Keeps a registration status for each object id and type in the user database and reads those
 * registrations back; it also reads session times from the schedule database. Reads return a flow
 * of flows. The outer flow re-emits whenever either database observable emits, and each inner flow
 * runs a fresh query when it is collected. Writes run inside a transaction and replace any row
 * with a conflicting key. A caught SQLiteException rolls the transaction back and ends in
 * RegistrationMessageException. Ids returned by getRegisteredIds can be passed to getSessions,
 * which reads the event table.
 */
package app.registration.data.local

import android.content.ContentValues
import android.database.Cursor
import app.core.ext.runQuery
import app.info.ObjectIdentifier
import app.info.ObjectType
import registration.model.Registration
import registration.model.RegistrationMessageException
import registration.model.RegistrationStatus
import app.registration.session.Session
import app.reminders.database.getDate
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.SqlQuery
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.awaitFirst
import net.sqlcipher.database.SQLiteDatabase
import android.database.sqlite.SQLiteException

internal class UserDataRegistrationSource(
    private val userDatabase: Observable<SQLiteDatabase>,
    private val scheduleDatabase: Observable<SQLiteDatabase>
) : LocalRegistrationSource {

    /**
     * Uses only the first inner flow for the current databases and only its first row, so null
     * means no stored row matched the identifier.
     */
    override suspend fun get(objectIdentifier: ObjectIdentifier): Registration? {
        return get(setOf(objectIdentifier)).first().firstOrNull()
    }

    /**
     * combine waits for a first value from each source, then re-emits on every later emission of
     * either database. The schedule database value is ignored, but it still gates and triggers
     * emissions. A null set reads every row, with no where clause.
     */
    override fun get(
        objectIdentifiers: Set<ObjectIdentifier>?
    ): Flow<Flow<Registration>> =
        combine(
            userDatabase.toFlowable(BackpressureStrategy.LATEST).asFlow(),
            scheduleDatabase.toFlowable(BackpressureStrategy.LATEST).asFlow(),
            flowOf(objectIdentifiers)
        ) { userDb, _, requested ->

            // Identifiers not yet read from the database
            val pending: MutableSet<ObjectIdentifier> = requested?.toMutableSet() ?: mutableSetOf()
            val sqlQuery = SqlQuery.QueryBuilder().apply {
                table(RegistrationTable.getTableName())
                columns(columns)
                if (requested != null) {
                    append("id in (")
                    // Each id is quoted on its own and joined with commas, e.g. ids a and O'b give
                    // id in ('a', 'O''b').
                    append(requested.joinToString { sqlLiteral(it.id) })
                    append(")")
                }
            }.build()

            // The query runs only when the returned inner flow is collected, and it runs again on
            // each collection.
            query(userDb, sqlQuery).map { registration ->
                pending.remove(registration.objectIdentifier)
                registration
            }
        }

    override suspend fun set(registration: Registration): Registration {
        val status = registration.status
        // Nothing is written for a registration without status, so any stored row for it stays
        // unchanged.
        if (status == null) {
            // Ignore non-status
            return registration
        }
        val values = ContentValues().apply {
            put("id", registration.objectIdentifier.id)
            put("type", registration.objectIdentifier.objectType.type)
            put("status", status.name)
        }

        val insertedRow = userDatabase.awaitFirst().let { db ->

            var affectedRows: Long? = null
            db.beginTransaction()
            try {
                // CONFLICT_REPLACE overwrites an existing row with a conflicting key instead of
                // failing; the call returns the new row id, or -1 on error.
                affectedRows = db.insertWithOnConflict(
                    RegistrationTable.getTableName(),
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
                // Without this call, endTransaction rolls back, which is what happens when the
                // insert throws.
                db.setTransactionSuccessful()
            } catch (exception: SQLiteException) {
                Logger.error(db.toString(), "SQLException:  " + exception.message)
            } finally {
                db.endTransaction()
            }


            // affectedRows stays null when the exception was caught, so both a logged failure and
            // a -1 result end in RegistrationMessageException.
            if (affectedRows == null || affectedRows < 0) {
                null
            } else {
                registration
            }
        }

        if (insertedRow == null) {
            throw RegistrationMessageException()
        } else {
            return insertedRow
        }
    }


    override suspend fun set(
        registrations: List<Registration>,
        dropExisting: Boolean
    ): List<Registration> {
        return userDatabase.awaitFirst().let { db ->

            var changedRows: List<Registration>? = null
            db.beginTransaction()
            try {
                // The delete shares the transaction with the inserts, so a caught SQLiteException
                // rolls back the delete as well and the existing rows survive.
                if (dropExisting) {
                    db.delete(RegistrationTable.getTableName(), null, arrayOf())
                }

                // The result keeps input order with one entry per registration; those without a
                // status are included but not written.
                changedRows = ArrayList<Registration>(registrations.size).apply {
                    for (registration in registrations) {
                        val insertedRow = registration.status?.let { status ->
                            val values = ContentValues().apply {
                                put("id", registration.objectIdentifier.id)
                                put("type", registration.objectIdentifier.objectType.type)
                                put("status", status.name)
                            }

                            val affectedRows = db.insertWithOnConflict(
                                RegistrationTable.getTableName(),
                                null,
                                values,
                                SQLiteDatabase.CONFLICT_REPLACE
                            )

                            if (affectedRows < 0) {
                                null
                            } else {
                                registration
                            }
                        } ?: registration

                        add(insertedRow ?:
                        throw RegistrationMessageException())
                    }
                }

                db.setTransactionSuccessful()
            } catch (exception: SQLiteException) {
                Logger.error(db.toString(), "SQLException:  " + exception.message)
            } finally {
                db.endTransaction()
            }

            // changedRows is assigned only after the loop finishes, so it is null exactly when an
            // SQLiteException was caught.
            changedRows ?: throw RegistrationMessageException()
        }
    }

    override suspend fun getRegisteredIds(): List<String> {
        return userDatabase.awaitFirst().let { db ->
            val registeredIdsQuery = SqlQuery.QueryBuilder().apply {
                table(RegistrationTable.getTableName())
                columns(arrayOf("id"))
                append("status in (")
                // The enum values are embedded through their string form, which has to match the
                // names that set stores through status.name.
                append("'${RegistrationStatus.Registered}',")
                append("'${RegistrationStatus.Mandatory}'")
                append(")")
            }.build()

            ArrayList<String>().also { registeredIds ->
                db.beginTransaction()
                var ids: Cursor? = null
                try {
                    // The cursor is obtained inside the transaction but read after it ends. If the
                    // query throws, ids stays null and the result is an empty list.
                    ids = runQuery(db, registeredIdsQuery)
                    db.setTransactionSuccessful()
                } catch (exception: SQLiteException) {
                    Logger.error(db.toString(), "SQLException:  " + exception.message)
                } finally {
                    db.endTransaction()
                }

                ids.use { cursor ->
                    while (cursor != null && cursor.moveToNext()) {
                        registeredIds.add(cursor.getString(0))
                    }
                }
            }
        }
    }

    override suspend fun getSessions(
        registrationId: String,
        registeredIds: List<String>
    ): Map<String, Session> {
        // Returns early before any query, so registrationId is not looked up on its own.
        if (registeredIds.isEmpty()) {
            // No sessions
            return emptyMap()
        }

        // registrationId comes first, e.g. r1 with s1 and s2 queries serial in ('r1', 's1', 's2').
        val idsToQuery = (listOf(registrationId) + registeredIds.map { it })
        val sessionsQuery = SqlQuery.QueryBuilder().apply {
            table("event")
            columns(arrayOf("serial", "name", "time_start", "time_stop"))
            append("serial in (")
            append(idsToQuery.joinToString { sqlLiteral(it) })
            append(")")
        }.build()

        // LinkedHashMap keeps the cursor's row order. No exception is caught here, so SQL errors
        // reach the caller.
        return LinkedHashMap<String, Session>().apply {
            scheduleDatabase.awaitFirst().let { db ->
                runQuery(db, sessionsQuery)
            }.use { sessions ->

                while (sessions.moveToNext()) {

                    val id = sessions.getString(0)
                    val name = sessions.getString(1)
                    val timeStart = sessions.getDate(2)
                    val timeStop = sessions.getDate(3)

                    // Rows missing either time are dropped, so the map can hold fewer entries than
                    // the ids queried; a repeated serial keeps the last row read.
                    if (timeStart != null && timeStop != null) {
                        this[id] = Session(id, name, timeStart, timeStop)
                    }
                }
            }
        }
    }

    private fun query(
        database: SQLiteDatabase,
        sqlQuery: SqlQuery
    ): Flow<Registration> = flow {

        // use closes the cursor when the loop ends, when the collector stops early, or when
        // reading throws.
        runQuery(database, sqlQuery).use { cursor ->
            while (cursor.moveToNext()) {
                // Columns are read in the order of the columns array: id, type, status
                val objectIdentifier = ObjectIdentifier(
                    objectType = ObjectType(cursor.getString(1)),
                    id = cursor.getString(0)
                )
                // A stored status that matches no enum name gives a null status instead of an
                // error.
                val status = cursor.getString(2).let { registrationStatus ->
                    RegistrationStatus.values().find { it.name == registrationStatus }
                }

                val registration = constantRegistration(objectIdentifier = objectIdentifier) {
                    this.status = status
                }

                emit(registration)
            }
        }
    }

    companion object {

        /**
         * Shared by every registration read, so reordering it breaks the index-based reads in
         * query.
         */
        private val columns = arrayOf("id", "type", "status")

        // Quotes a value as an SQL string literal, doubling embedded single quotes
        private fun sqlLiteral(value: String): String =
            "'" + value.replace("'", "''") + "'"
    }
}
