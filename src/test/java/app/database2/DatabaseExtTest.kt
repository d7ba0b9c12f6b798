/*
 * Checks how Cursor.getDate reads a text column. Each case builds a one-row MatrixCursor, moves to
 * its first row and reads column 0, so only the stored string changes between cases.
 */
package app.database2

import android.database.MatrixCursor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class DatabaseExtTest {
    /**
     * A new MatrixCursor sits before its first row, so moveToFirst must run before getDate can
     * read the value.
     */
    private fun dateOf(value: String?) = MatrixCursor(arrayOf("date")).apply { addRow(arrayOf(value)) }
        .let { it.moveToFirst(); it.getDate(0) }

    @Test
    fun databaseDateTimeIsReadAsUtc() {
        assertEquals(ZonedDateTime.of(2026, 5, 4, 9, 30, 15, 0, ZoneOffset.UTC), dateOf("2026-05-04 09:30:15"))
    }

    @Test
    fun nullAndBadLayoutGiveNull() {
        assertNull(dateOf(null))
        assertNull(dateOf("2026-05-04T09:30:15"))
        // A T separator and missing seconds both give null, so only a date, a space and a time
        // with seconds are read.
        assertNull(dateOf("2026-05-04 09:30"))
    }

    @Test
    fun aDayOutOfRangeGivesNull() {
        assertNull(dateOf("2023-02-30 00:00:00"))
    }
}
