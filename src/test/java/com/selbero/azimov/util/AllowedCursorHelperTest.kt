/*
 * Checks that AllowedCursorHelper's typed getters read a MatrixCursor row, and that they fall back
 * to a default for an index of -1 or for a null cell.
 */
package com.selbero.azimov.util

import android.database.MatrixCursor
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllowedCursorHelperTest {

    @Test
    fun missingIndexesAndNullsGiveTheDefaults() {
        val cursor = MatrixCursor(arrayOf("name", "count", "start"))
        cursor.addRow(arrayOf<Any?>(null, 7, "2024-03-01 09:30:00"))
        cursor.moveToFirst()
        // Column 0 holds null, so the given default comes back, just as it does for index -1.
        assertEquals("none", AllowedCursorHelper.getString(cursor, 0, "none"))
        assertEquals("none", AllowedCursorHelper.getString(cursor, -1, "none"))
        assertEquals(7, AllowedCursorHelper.getInt(cursor, 1))
        // getInt called without a default falls back to 0.
        assertEquals(0, AllowedCursorHelper.getInt(cursor, -1))
        // The text in column 2 is parsed into a Date; the expected value is written as epoch
        // milliseconds.
        assertEquals(Date(1709285400000L), AllowedCursorHelper.getDate(cursor, 2))
        // A null cell gives null rather than a Date.
        assertNull(AllowedCursorHelper.getDate(cursor, 0))
    }
}
