/*
 * Exercises EventDatabase over a fresh SQLCipher database with the event table created. It covers
 * saving, observing, looking up by id, replacing on a repeated id and clearing. Each test calls
 * database() for its own empty store, so no rows carry over.
 */
package com.pritelor.multievent.data

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.sqlcipher.database.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class EventDatabaseTest {
    private val zone = ZoneId.of("Europe/Paris")

    private fun database(): EventDatabase {
        SQLiteDatabase.loadLibs(null)
        // create opens an in-memory database, so nothing outlives the test.
        val db = SQLiteDatabase.create(null, "key")
        db.execSQL(EventTable.createTableSql)
        return EventDatabase(db)
    }

    /**
     * Only the required fields are set, and the rest keep EventDTO's defaults, which the reads
     * check.
     */
    private fun event(id: String, title: String?) = EventDTO(
        id = id,
        title = title,
        startDateTime = ZonedDateTime.of(2026, 5, 4, 9, 0, 0, 0, zone),
        endDateTime = ZonedDateTime.of(2026, 5, 6, 18, 0, 0, 0, zone),
        timeZone = zone
    )

    @Test
    fun savedEventsComeBackWithTheirFields() = runBlocking {
        val events = database()
        assertFalse(events.hasCachedEvents())
        // Fields beyond the defaults are set so that the equality checks below cover them being
        // stored and read back.
        val saved = event("conf", "Conference").copy(
            city = "Paris", latitude = 48.85, isFeatured = true, isActive = false, accessDate = Date(1234L)
        )
        assertTrue(events.saveEvent(saved))
        assertTrue(events.saveEvent(event("expo", null)))

        val read = events.observeEvents().first().associateBy { it.id }
        assertEquals(saved, read["conf"])
        // An event saved without a title reads back with null, and with isActive true even though
        // it was never set.
        assertNull(read["expo"]!!.title)
        assertTrue(read["expo"]!!.isActive)
        assertTrue(events.hasCachedEvents())
        // getEvent finds a row by id and gives null for an unknown one.
        assertEquals(saved, events.getEvent("app", "conf"))
        assertNull(events.getEvent("app", "unknown"))
    }

    @Test
    fun savingAnIdAgainReplacesTheRowAndClearEmptiesTheTable() = runBlocking {
        val events = database()
        events.saveEvent(event("conf", "Old title"))
        // The second save with the same id replaces the row, so one event remains.
        events.saveEvent(event("conf", "New title"))
        assertEquals(listOf("New title"), events.observeEvents().first().map { it.title })

        events.clearEvents()
        assertEquals(emptyList<EventDTO>(), events.observeEvents().first())
        assertFalse(events.hasCachedEvents())
    }
}
