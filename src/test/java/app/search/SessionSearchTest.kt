package app.search

import com.selbero.azimov.content.EventContent
import com.selbero.azimov.util.CursorLoader
import net.sqlcipher.database.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The session search of the search screen (EventSearchFragment's loader) over an event database.
 */
@RunWith(RobolectricTestRunner::class)
class SessionSearchTest {

    private val db = SQLiteDatabase.create(null, "").apply {
        execSQL("CREATE TABLE event (serial INTEGER PRIMARY KEY, name TEXT, subtitle TEXT, venue INTEGER)")
        execSQL("CREATE TABLE event_event_category_links (event INTEGER, event_category INTEGER)")
        execSQL("INSERT INTO event VALUES (1, 'Mobile keynote', NULL, 5), (2, 'Lunch', 'Mobile teams meet', 6), (3, 'Cloud panel', NULL, 5)")
        execSQL("INSERT INTO event_event_category_links VALUES (1, 40), (3, 40)")
    }

    private fun found(loader: CursorLoader): List<String> {
        val cursor = db.rawQuery(loader.query.sql, loader.query.args)
        return generateSequence { if (cursor.moveToNext()) cursor.getString(cursor.getColumnIndexOrThrow("name")) else null }.toList()
            .also { cursor.close() }
    }

    @Test
    fun aTermFindsSessionsByNameOrSubtitleInNameOrderNarrowedByCategoryAndVenue() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(listOf("Lunch", "Mobile keynote"), found(EventContent.searchSessions(app, "mobile", -1, null)))
        assertEquals(listOf("Mobile keynote"), found(EventContent.searchSessions(app, "mobile", 40, null)))
        assertEquals(listOf("Lunch"), found(EventContent.searchSessions(app, "mobile", -1, "6")))
    }
}
