/*
 * Stores and reads a user's interest in event sessions, with favorites kept in a user database and
 * session rules kept in a separate schedule database. A write replaces the rows for a serial in
 * EventFavorites with one row stamped with the configured pid and a UTC time. A read combines the
 * user database, a stream of schedule databases and the requested ids. It then queries the
 * favorites for that pid and the event table for the same serials, emitting one Interest per event
 * row found. A single lookup uses only the first schedule database, while the stream form runs
 * again whenever a new one arrives.
 */
package interests.data

import android.content.ContentValues
import android.content.Context
import app.core.ext.QueryHelper
import app.core.state.AppState
import app.info.AppInfoProvider
import app.info.ObjectIdentifier
import app.info.ObjectType
import com.selbero.azimov.content.json.FavConfig
import com.selbero.azimov.util.SqlQuery.QueryBuilder
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext
import net.sqlcipher.database.SQLiteDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Class for Interests related operations
 */
class LegacyInterestsSource(
    private val context: Context,
    private val configProvider: () -> FavConfig,
    private val appStateProvider: () -> AppState,
    private val appInfoProvider: AppInfoProvider,
    private val userDatabaseSource: Observable<SQLiteDatabase>,
    private val scheduleDatabaseSource: Observable<SQLiteDatabase>,
) : InterestsSource {

    /** The favorites settings, fetched on each use. */
    private val config: FavConfig
        get() = configProvider()

    /** The user's database (its favorites), the latest the user database stream gave. */
    private val database: SQLiteDatabase
        get() = userDatabaseSource.blockingFirst()

    /** The event's database (its sessions), now and after each update. */
    private fun loadMainDatabaseAsFlow(): Flow<SQLiteDatabase> = scheduleDatabaseSource.asFlow()

    /** The time a favorite is set, as the favorites tables store it. */
    private fun getTimestamp(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
            // Formatting in UTC keeps the stored text the same whatever the device's time zone.
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date())

    /**
     * Taking one schedule database lets the flow complete, so the result is null when the id is
     * not a numeric session id, the session has no event row, or either database is null or
     * closed.
     */
    override suspend fun getInterest(objectIdentifier: ObjectIdentifier): Interest? =
        asSessionInterests(listOf(objectIdentifier), loadMainDatabaseAsFlow().take(1)).firstOrNull()

    /**
     * This flow stays open and emits the requested interests again each time the schedule database
     * stream gives a new database.
     */
    override fun getInterests(objectIdentifiers: List<ObjectIdentifier>): Flow<Interest> =
        asSessionInterests(objectIdentifiers)

    /**
     * Runs on the IO dispatcher because reading the user database waits on its stream, and the SQL
     * calls also block.
     */
    override suspend fun setInterest(interest: Interest): Boolean = withContext(Dispatchers.IO) {
        database.let { db ->
            db.execSQL("DELETE FROM EventFavorites WHERE serial = ?", arrayOf(interest.objectIdentifier.id))
            // insert returns the new row id, or -1 when it fails, and that check becomes the
            // Boolean result.
            db.insert("EventFavorites", null, ContentValues().apply {
                put("serial", interest.objectIdentifier.id)
                // A status stored as 0 is never read back, since the read query keeps only rows
                // with active <> 0.
                put("active", interest.status.toLegacy())
                put("pid", config.pid.asString())
                put("name", interest.objectIdentifier.id)
                put("ts", getTimestamp())
                put("html", "")
            }) != -1L
        }
    }


    fun asSessionInterests(objectIds: List<ObjectIdentifier>): Flow<Interest> =
        asSessionInterests(objectIds, loadMainDatabaseAsFlow())

    /**
     * The user database is read once, when this flow is built, so only the session database stream
     * can make the transform run again.
     */
    @Suppress("UNCHECKED_CAST")
    private fun asSessionInterests(
        objectIds: List<ObjectIdentifier>,
        sessionDatabases: Flow<SQLiteDatabase>,
    ): Flow<Interest> {
        // combined values: [favorites database, session database, requested ids]
        return combineTransform<Any?, Interest>(
            listOf<Flow<Any?>>(flowOf(database), sessionDatabases, flowOf(objectIds))
        ) { arr ->
                val database = arr[0] as SQLiteDatabase?
                val sessionDatabase = arr[1] as SQLiteDatabase?
                val objIds = arr[2] as List<ObjectIdentifier>
                // An empty id list emits nothing.
                if (objIds.isEmpty()) return@combineTransform
                // Serials come from the session ids of the objectIds parameter, not from the combined objIds; ids
                // whose trimmed objectId is not a number are dropped, e.g. ["12", " 7 ", "x"]
                // gives "12,7".
                val serials = objectIds.filter { it.objectType.type == "session" }
                    .mapNotNull { it.id.trim().toLongOrNull() }
                    .joinToString(separator = ",")
                // Without any numeric session id, neither query runs.
                if (serials.isEmpty()) return@combineTransform

                // A null or closed user database skips the session query too, so nothing is
                // emitted.
                database?.takeIf { it.isOpen }?.let { database ->
                    val interestsMap = LinkedHashMap<Long, Int>()
                    val query = QueryBuilder().apply {
                        setTable("EventFavorites")
                        setColumns(arrayOf("serial", "active"))
                        addWhere("pid = ?", config.pid.asString())
                        append(" AND ")
                        append("active <> 0 ")
                        append(" AND ")
                        append("serial in ($serials)")
                    }.build()
                    // If a serial has several matching rows, the last one read sets its value.
                    QueryHelper.runQuery(database, query).use { cursor ->
                        while (cursor.moveToNext()) {
                            val serial = cursor.getLong(0)
                            val value = cursor.getInt(1)
                            interestsMap[serial] = value
                        }
                    }
                    // Each interest comes from an event row, so a requested serial missing from
                    // the event table gives nothing, even if it is favorited.
                    sessionDatabase?.takeIf { it.isOpen }?.let { sessionDatabase ->
                        val query = QueryBuilder().apply {
                            setTable("event")
                            setColumns(arrayOf("serial", "favoritable", "details_display_type"))
                            append("serial in ($serials)")
                        }.build()
                        val objectType = ObjectType("session")
                        QueryHelper.runQuery(sessionDatabase, query).use { cursor ->
                            while (cursor.moveToNext()) {
                                val serial = cursor.getLong(0)
                                // favoritable is compared as text, so any value other than "0"
                                // allows interest, a null value included.
                                val interestStatus = if (cursor.getString(1) != "0") {
                                    // For example, a stored 1 gives Interested, -1 gives Locked,
                                    // and a serial with no stored row gives NotInterested.
                                    interestsMap[serial]?.let { localInterestValue ->
                                        when {
                                            localInterestValue > 0 -> {
                                                InterestStatus.Interested
                                            }
                                            localInterestValue < 0 -> {
                                                InterestStatus.Locked
                                            }
                                            else -> {
                                                InterestStatus.NotInterested
                                            }
                                        }
                                    } ?: InterestStatus.NotInterested
                                } else {
                                    // A session that cannot be favorited reports this whatever
                                    // favorite row it has.
                                    InterestStatus.CannotBeInterested
                                }

                                // The id is rebuilt from the numeric serial, so a request for " 7
                                // " comes back with the id "7".
                                Interest(
                                    ObjectIdentifier(objectType = objectType, id = serial.toString()),
                                    interestStatus
                                ).let { interest ->
                                    emit(interest)
                                }
                            }
                        }
                    }
                }
            }

    }

    companion object {
        fun remapValues(vararg interest: Interest) {
            TODO()
        }
    }

}

/**
 * The stored favorite value of a status: 1 interested, -1 locked, 0 for the rest (the reverse of
 * the sign rule that reads it).
 */
internal fun InterestStatus?.toLegacy(): Int = when (this) {
    InterestStatus.Interested -> 1
    InterestStatus.Locked -> -1
    else -> 0
}
