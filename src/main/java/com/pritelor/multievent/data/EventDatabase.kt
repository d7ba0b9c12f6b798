/*
 * Maps EventDTO to and from rows of EventTable through toValues and fromCursor, and serves the
 * EventRepository calls on Dispatchers.IO. The public helpers saveEvents, countEvents, getEvents
 * and getEvent run on the caller's thread, so callers such as saveEvent and the cached repository
 * switch to IO first. Dates, the time zone and coordinates are stored as text and parsed back, and
 * flags are stored as 1 or 0.
 */
package com.pritelor.multievent.data

import android.content.ContentValues
import android.database.Cursor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import net.sqlcipher.database.SQLiteDatabase
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import java.util.Date
import java.util.Locale

/**
 * The event catalog kept in the app database's [EventTable], one row per event id.
 */
class EventDatabase(private val db: SQLiteDatabase) : EventRepository {

    /**
     * Emits the events stored when it is collected, then completes.
     */
    override fun observeEvents(): Flow<List<EventDTO>> =
        flow { emit(getEvents()) }.flowOn(Dispatchers.IO)

    /**
     * A null where clause deletes every row.
     */
    override suspend fun clearEvents() {
        withContext(Dispatchers.IO) {
            db.delete(EventTable.TABLE_NAME, null, null as Array<String>?)
        }
    }

    /**
     * True once at least one row is stored; the cache uses this to skip a refetch.
     */
    override suspend fun hasCachedEvents(): Boolean = withContext(Dispatchers.IO) { countEvents() > 0 }

    override suspend fun saveEvent(event: EventDTO): Boolean = withContext(Dispatchers.IO) {
        saveEvents(listOf(event))
    }

    /**
     * Stores the events in one transaction, replacing rows with the same id; false when a row
     * could not be written, in which case none is.
     */
    fun saveEvents(events: List<EventDTO>): Boolean {
        // An empty list leaves saved true and commits an empty transaction.
        var saved = true
        db.beginTransaction()
        try {
            for (event in events) {
                // replace returns -1 when a row cannot be written. Stopping there without
                // setTransactionSuccessful makes endTransaction roll back the rows already written
                // in this call.
                if (db.replace(EventTable.TABLE_NAME, null, toValues(event)) == -1L) {
                    saved = false
                    break
                }
            }
            if (saved) {
                db.setTransactionSuccessful()
            }
        } finally {
            // Runs even when replace throws, so the transaction never stays open.
            db.endTransaction()
        }
        return saved
    }

    fun countEvents(): Int =
        db.rawQuery("SELECT COUNT(*) FROM ${EventTable.TABLE_NAME}", null as Array<String>?).use {
            // The fallback of 0 covers a cursor that has no row.
            if (it.moveToFirst()) it.getInt(0) else 0
        }

    /**
     * Rows come in the table's own order, since no ordering is requested; use closes the cursor
     * even when a row fails to parse.
     */
    fun getEvents(): List<EventDTO> =
        db.query(EventTable.TABLE_NAME, EventTable.getColumns(), null, null, null, null, null).use { cursor ->
            val events = mutableListOf<EventDTO>()
            while (cursor.moveToNext()) {
                events.add(fromCursor(cursor))
            }
            events
        }

    /**
     * The event of the app's catalog with this event code (its id), or null. The database holds
     * the catalog of one app, the one named by [appCode].
     */
    fun getEvent(appCode: String, eventCode: String): EventDTO? =
        db.query(EventTable.TABLE_NAME, EventTable.getColumns(), "id = ?", arrayOf(eventCode), null, null, null)
            .use { cursor -> if (cursor.moveToFirst()) fromCursor(cursor) else null }

    private fun toValues(event: EventDTO): ContentValues = ContentValues().apply {
        put("id", event.id)
        put("title", event.title)
        // The ZonedDateTime text keeps both offset and zone id, which fromCursor parses back to
        // the same value.
        put("start_date_tz", event.startDateTime.toString())
        put("end_date_tz", event.endDateTime.toString())
        put("tz", event.timeZone.id)
        put("city", event.city)
        put("country", event.country)
        put("gps_lat", event.latitude?.toString())
        put("gps_lng", event.longitude?.toString())
        put("picture_url", event.image)
        put("picture_thumb", event.thumbImage)
        put("background_image_url", event.backgroundImage)
        put("description", event.description)
        put("website", event.website)
        put("venue", event.venue)
        put("active", if (event.isActive) 1 else 0)
        // Lower-cased search text of the non-null parts: title Expo, a null city and country
        // France give expo france. Locale.ROOT keeps the lowering the same whatever the device
        // locale.
        put("search", listOfNotNull(event.title, event.city, event.country).joinToString(" ").toLowerCase(Locale.ROOT))
        put("original_id", event.originalId)
        put("original_code", event.originalCode)
        put("registration_link", event.registrationLink)
        put("password_reset_page_url", event.passwordResetPageUrl)
        put("auth_url", event.authUrl)
        put("auth_token", event.authToken)
        put("login_required", if (event.isLoginRequired) 1 else 0)
        put("extra", event.extra)
        put("magic_link_enabled", if (event.isMagicLinkEnabled) 1 else 0)
        // Milliseconds of the access Date, or null; read back with toLongOrNull into a Date.
        put("access_timestamp", event.accessDate?.time)
        put("featured", if (event.isFeatured) 1 else 0)
    }

    /**
     * Columns are looked up by name, so a missing column throws. id, both dates and tz must be
     * present, because id!! and the parsers reject null.
     */
    private fun fromCursor(cursor: Cursor): EventDTO {
        fun string(column: String): String? =
            cursor.getColumnIndexOrThrow(column).let { if (cursor.isNull(it)) null else cursor.getString(it) }

        // Integer flags come back as the text 1 or 0, so only 1 reads as true and a null column
        // reads as false.
        fun flag(column: String): Boolean = string(column) == "1"

        return EventDTO(
            id = string("id")!!,
            title = string("title"),
            startDateTime = ZonedDateTime.parse(string("start_date_tz")),
            endDateTime = ZonedDateTime.parse(string("end_date_tz")),
            timeZone = ZoneId.of(string("tz")),
            city = string("city"),
            country = string("country"),
            latitude = string("gps_lat")?.toDoubleOrNull(),
            longitude = string("gps_lng")?.toDoubleOrNull(),
            image = string("picture_url"),
            thumbImage = string("picture_thumb"),
            backgroundImage = string("background_image_url"),
            description = string("description"),
            website = string("website"),
            venue = string("venue"),
            isActive = flag("active"),
            originalId = string("original_id"),
            originalCode = string("original_code"),
            registrationLink = string("registration_link"),
            passwordResetPageUrl = string("password_reset_page_url"),
            authUrl = string("auth_url"),
            authToken = string("auth_token"),
            isLoginRequired = flag("login_required"),
            extra = string("extra"),
            isMagicLinkEnabled = flag("magic_link_enabled"),
            accessDate = string("access_timestamp")?.toLongOrNull()?.let(::Date),
            isFeatured = flag("featured")
        )
    }
}
