/*
 * Checks DataObject against an in-memory database holding one event in venue 5. A session is read
 * by its serial. A serial with no row leaves the object unavailable, and findByType gives null.
 * Known classes report a fixed canonical type. The content database is set globally through
 * DataObject, so the teardown sets it back to null.
 */
package com.selbero.azimov.content

import com.selbero.azimov.util.AllowedCursorHelper
import net.sqlcipher.database.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataObjectTest {
    /**
     * A memory-backed SQLCipher database with only the columns these reads touch. The event's
     * venue column points at venue row 5.
     */
    private val db = SQLiteDatabase.create(null, "").apply {
        execSQL("CREATE TABLE event (serial INTEGER PRIMARY KEY, name TEXT, time_start TEXT, time_stop TEXT, venue INTEGER)")
        execSQL("CREATE TABLE venue (serial INTEGER PRIMARY KEY, name TEXT, gps_lat REAL, gps_long REAL)")
        execSQL("INSERT INTO event VALUES (1, 'Keynote', '2026-06-10 07:00:00', '2026-06-10 08:00:00', 5)")
        execSQL("INSERT INTO venue VALUES (5, 'Hall A', 0, 0)")
    }

    @After
    fun tearDown() = DataObject.setContentDatabase(null)

    @Test
    fun aSessionReadsItsRowByItsSerialAndAMissingRowLeavesItUnavailable() {
        // The global content database is set per test. The second test runs without it, to check
        // the unavailable case.
        DataObject.setContentDatabase(AllowedCursorHelper(db))

        // Type "session" with serial 1 creates a DateBadge read from the event table.
        val session = DataObject.create("session", 1) as DateBadge
        assertEquals("Keynote", session.name())
        // The start 07:00:00 and the stop 08:00:00 are one hour apart, which is 3,600,000 ms.
        assertEquals(3_600_000L, session.endTime - session.startTime)
        val venue = Venue(session.venueId)
        assertTrue(venue.isAvailable)
        assertFalse("0,0 is no place on the map", venue.hasLocation())

        // No event row has serial 2.
        assertFalse(DateBadge(2).isAvailable)
        assertNull(DataObject.findByType("event", 2))
    }

    @Test
    fun theCanonicalTypeOfTheKnownClassesWinsOverTheirTypeString() {
        // The class fixes the canonical type: a DateBadge is a "session" and a DayBadge an
        // "entity", whatever type string they were created with.
        assertEquals("session", DateBadge(1).canonicalType)
        assertEquals("entity", DayBadge(1).canonicalType)
        // A type string of "Document" creates an object whose canonical type is "document".
        assertEquals("document", DataObject.create("Document", 1).canonicalType)
        assertFalse("no database, nothing available", DateBadge(1).isAvailable)
    }
}
