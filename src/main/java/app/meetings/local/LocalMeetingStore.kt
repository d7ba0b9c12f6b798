/*
 * Reads and writes meetings in a local SQLCipher database. fetchMeetings turns rows of the meeting
 * table into Meeting objects. updateMeetings saves a full list in one transaction, then deletes
 * rows that are not in it. fetchDataExtensions joins meeting_extra to meeting and returns the
 * extras for the requested meeting ids. Every entry point first asks databaseProvider for a
 * database and returns nothing, or an empty list, when it gives null; saveMeeting links extras to
 * a meeting through the row _id stored in serial.
 */
package app.meetings.local

import android.content.ContentValues
import android.database.Cursor
import app.core.ext.QueryHelper
import app.info.ObjectIdentifier
import app.schedule.database.getDate
import com.selbero.azimov.util.DateUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.Query
import meeting.data.Meeting
import meeting.data.MeetingDataExtension
import meeting.data.MeetingDataSource
import meetings.domain.meetingType
import org.threeten.bp.DateTimeUtils
import android.database.SQLException
import net.sqlcipher.database.SQLiteDatabase
import android.database.sqlite.SQLiteException

/**
 *  An implementation of [MeetingDataSource] backed by the local database.
 */
open class LocalMeetingStore(
    protected open val databaseProvider: () -> SQLiteDatabase?
) : MeetingDataSource {

    /**
     * A sequence lets the cursor loop yield, and toList drains it at once, so the cursor is closed
     * before the list is returned. If a SQLException stops the loop, the meetings already yielded
     * are still returned.
     */
    override suspend fun fetchMeetings(): List<Meeting> = sequence {
        val database = databaseProvider() ?: return@sequence
        val allMeetingsQuery = buildAllMeetingsQuery()

        try {
            QueryHelper.runQuery(database, allMeetingsQuery).use { meetingCursor ->
                while (meetingCursor.moveToNext()) {
                    // A row whose start or end time cannot be read gives null and is skipped.
                    val meeting = meetingFromCursor(meetingCursor)
                    if (meeting != null) {
                        yield(meeting)
                    }
                }
            }
        } catch (e: SQLException) {
            Logger.error(TAG, "Error when reading meetings from user db: ${e.message}")
        }
    }.toList()

    /**
     * All saves and the delete share one transaction, and a SQLiteException caught here ends it
     * without marking it successful.
     */
    override suspend fun updateMeetings(meetings: List<Meeting>) {
        val database = databaseProvider() ?: return

        database.beginTransaction()
        try {
            // First, insert or update meetings
            val activeMeetingIds = meetings.map { meeting -> database.saveMeeting(meeting) }

            // Next, delete unreferenced meetings
            val idList = activeMeetingIds.joinToString(",")
            // This removes every meeting row whose _id is not among the ids just saved. For
            // example, saves returning 3 and 7 give "_id NOT IN (3,7)". A failed save contributes
            // -1 to that list.
            database.delete(
                "meeting",
                "_id NOT IN ($idList)",
                null
            )

            // Without this call, endTransaction in finally rolls back every insert, update and
            // delete made above.
            database.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            Logger.error(database.toString(), "SQLException:  " + e.message)
        } finally {
            database.endTransaction()
        }
    }

    /**
     * The query selects the five MeetingColumns.PROJECTION columns from every meeting row, with no
     * filter and no ordering.
     */
    protected open fun buildAllMeetingsQuery(): Query {
        val builder = Query.QueryBuilder()
        builder.table("meeting")
        builder.columns(MeetingColumns.PROJECTION)
        return builder.build()
    }

    /**
     * Values are read by fixed position, so the cursor must follow the MeetingColumns.PROJECTION
     * order. Color, top-right image, description and extras are not read back, although
     * saveMeeting stores them.
     */
    protected open fun meetingFromCursor(cursor: Cursor): Meeting? {
        val startDate = cursor.getDate(MeetingColumns.INDEX_START_TIME)
        val endDate = cursor.getDate(MeetingColumns.INDEX_END_TIME)

        return if (startDate != null && endDate != null) {
            Meeting(
                name = cursor.getString(MeetingColumns.INDEX_NAME),
                timeStart = startDate,
                timeStop = endDate,
                id = cursor.getString(MeetingColumns.INDEX_ORIGINAL_ID),
                location = cursor.getString(MeetingColumns.INDEX_LOCATION)
            )
        } else {
            null
        }
    }

    /**
     *  Save a [Meeting] to the local database.
     *
     *  Returns the ID of the inserted or updated meeting.
     */
    protected open fun SQLiteDatabase.saveMeeting(meeting: Meeting): Long {
        // Both times are converted to java.util.Date and stored as strings produced by
        // DateUtils.formatDate.
        val startTime = DateUtils.formatDate(DateTimeUtils.toDate(meeting.timeStart.toInstant()))
        val endTime = DateUtils.formatDate(DateTimeUtils.toDate(meeting.timeStop.toInstant()))

        val values = ContentValues().apply {
            put("original_id", meeting.id)
            put("start_time", startTime)
            put("end_time", endTime)
            put("name", meeting.name)
            put("location", meeting.location)
            put("color", meeting.color)
            put("top_right_image", meeting.topRightImage)
            put("description", meeting.description)
        }

        // A plain insert is tried first. If it throws, the meeting is treated as existing and
        // updated by original_id instead.
        val id: Long = try {
            insertOrThrow("meeting", null, values)
        } catch (ignored: SQLException) {
            try {
                // The update call returns only a row count, so a separate query below fetches the
                // _id of the existing row.
                updateWithOnConflict(
                    "meeting",
                    values,
                    "original_id=?",
                    arrayOf(meeting.id),
                    SQLiteDatabase.CONFLICT_REPLACE
                )
                // Retrieve the _ID for the existing row
                val cursor = query(
                    "meeting",
                    arrayOf("_id"),
                    "original_id=?",
                    arrayOf(meeting.id),
                    null,
                    null,
                    null
                )
                // The result is -1 when no row has this original_id.
                cursor.use {
                    if (it.moveToFirst()) {
                        it.getLong(0)
                    } else {
                        -1L
                    }
                }
            } catch (e: SQLException) {
                -1L
            }
        }

        // Save new meeting extras if necessary.
        if (id != -1L) {
            // Old extras for this _id are cleared first, so extras missing from the new meeting do
            // not linger.
            delete(
                MeetingExtraColumns.TABLE_NAME,
                "serial=?",
                arrayOf(id.toString())
            )
            val meetingExtras = meeting.dataExtensions.orEmpty()
            for (meetingExtra in meetingExtras) {
                val extraValues = ContentValues().apply {
                    put("serial", id)
                    put("key", meetingExtra.key)
                    put("value", meetingExtra.value)
                    put("title", meetingExtra.title)
                    put("subtitle", meetingExtra.subtitle)
                    put("picture_url", meetingExtra.pictureUrl)
                }
                // CONFLICT_REPLACE overwrites any row that clashes with a unique constraint
                // instead of failing the save.
                insertWithOnConflict(
                    MeetingExtraColumns.TABLE_NAME,
                    null,
                    extraValues,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            }
        }

        return id
    }

    /**
     * Only identifiers of meetingType are used. The read runs inside a transaction that is never
     * marked successful and is ended in finally.
     */
    override suspend fun fetchDataExtensions(ids: List<ObjectIdentifier>): List<MeetingDataExtension> {
        val meetingIds = ids.filter { it.objectType == meetingType }

        if (meetingIds.isEmpty()) {
            return emptyList()
        }

        val database = databaseProvider() ?: return emptyList()
        database.beginTransaction()
        try {
            val extensionsQuery = buildMeetingDataExtensionsQuery(meetingIds)
            return QueryHelper.runQuery(database, extensionsQuery).use { extensionCursor ->
                val extensions = mutableListOf<MeetingDataExtension>()
                while (extensionCursor.moveToNext()) {
                    val key = extensionCursor.getString(MeetingExtraColumns.INDEX_KEY)
                    val value = extensionCursor.getString(MeetingExtraColumns.INDEX_VALUE)
                    val title = extensionCursor.getString(MeetingExtraColumns.INDEX_TITLE)
                    val subtitle = extensionCursor.getString(MeetingExtraColumns.INDEX_SUBTITLE)
                    val pictureUrl =
                        extensionCursor.getString(MeetingExtraColumns.INDEX_PICTURE_URL)
                    // The original_id column is appended after the six extra columns, so it sits
                    // at index PROJECTION.size, which is 6.
                    val meetingId =
                        extensionCursor.getString(MeetingExtraColumns.PROJECTION.size)
                    extensions.add(
                        MeetingDataExtension(
                            meetingId = meetingId,
                            key = key,
                            value = value,
                            title = title,
                            subtitle = subtitle,
                            pictureUrl = pictureUrl
                        )
                    )
                }
                return extensions
            }
        } catch (e: SQLiteException) {
            Logger.error(database.toString(), "SQLException:  " + e.message)
        } finally {
            database.endTransaction()
        }
        // This line is reached only after a SQLiteException has been logged.
        return emptyList()
    }

    /**
     * The ids are filtered again, so the query holds only meeting ids even when called directly.
     * For example, ids a and b'c become "'a', 'b''c'", with joinToString's default ", " separator.
     */
    protected open fun buildMeetingDataExtensionsQuery(ids: List<ObjectIdentifier>): Query {
        val meetingIds = ids.filter { it.objectType == meetingType }
        // Quotes inside the ids are doubled so they stay within the SQL string literal
        val idsString = meetingIds.joinToString { "'${it.id.replace("'", "''")}'" }

        val builder = Query.QueryBuilder()
        // The unqualified _id and serial columns tie each extra row to its meeting row.
        builder.table("meeting INNER JOIN meeting_extra ON _id = serial")
        builder.columns(
            MeetingExtraColumns.PROJECTION
                .plus(MeetingColumns.TABLE_COLUMN_ORIGINAL_ID)
        )
        builder.where(
            "${MeetingColumns.TABLE_COLUMN_ORIGINAL_ID} in ($idsString)"
        )
        return builder.build()
    }

    companion object {
        /**
         * In the shown code, only the log line in fetchMeetings uses this tag.
         */
        private const val TAG = "DefaultLocalMeetingSource"
    }
}
