/*
 * Builds the event database file from the backend's default data, points the app's stored database
 * path at it and opens it through DatabaseManager. It then runs the SQL that
 * EventContent.searchSessions builds directly on that database. Each test leaves behind a path
 * preference, an open handle and a file, and tearDown undoes them in that order.
 */
package app.search

import backend.BackendServer
import backend.EventData
import backend.EventDatabase
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.AppPreferences
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.DateBadge
import com.selbero.azimov.content.EventContent
import com.selbero.azimov.util.CursorLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Paths

/**
 * The session search of the search screen (EventSearchFragment's loader) over the backend's event
 * database as the app opens it: session list rows (EventAdapter reads them by position).
 */
@RunWith(RobolectricTestRunner::class)
class SessionSearchTest {

    private val app = RuntimeEnvironment.getApplication()
    private val eventDb = File(app.filesDir, "event.sqlite")
    /**
     * Preference key under which DatabaseManager finds the database path; it ends with the app id,
     * so it is built from AppInfo on each read.
     */
    private val pathKey get() = "db_path_key" + AppInfo.getAppId()

    @After
    fun tearDown() {
        AppPreferences.getInstance().remove(pathKey)
        // Closing the database before resetting the handle leaves no open connection behind when
        // the file is deleted.
        DatabaseManager.getDatabase()?.sqLiteDatabase?.close()
        DatabaseManager.resetDatabaseHandle()
        eventDb.delete()
    }

    private fun found(loader: CursorLoader): List<String> {
        val cursor = DatabaseManager.getDatabase()!!.sqLiteDatabase.rawQuery(loader.query.sql, loader.query.args)
        // The column count must equal DateBadge.columns(), since the list adapter reads rows by
        // column position.
        assertEquals(DateBadge.columns().size, cursor.columnCount)
        val name = DateBadge.columns().indexOf("event.name")
        // Collects the name column of each row until moveToNext returns false, then closes the
        // cursor.
        return generateSequence { if (cursor.moveToNext()) cursor.getString(name) else null }.toList()
            .also { cursor.close() }
    }

    @Test
    fun aTermFindsSessionsByNameOrSubtitleInNameOrderNarrowedByCategoryAndVenue() {
        eventDb.writeBytes(EventDatabase.buildEventDatabase(EventData.read(Paths.get(BackendServer.DEFAULT_DATA)), emptyMap()))
        AppPreferences.getInstance().putString(pathKey, eventDb.path)
        DatabaseManager.openDatabase()
        // "ing" matches three sessions, returned in name order; "Schedules from Data" has no "ing"
        // in its name, so it is found through its subtitle. The values -1 and null leave the
        // search unnarrowed, while 402 and "302" each narrow it to one session.
        assertEquals(listOf("Designing for Crowds", "Opening Keynote", "Schedules from Data"), found(EventContent.searchSessions(app, "ing", -1, null)))
        assertEquals(listOf("Designing for Crowds"), found(EventContent.searchSessions(app, "ing", 402, null)))
        assertEquals(listOf("Schedules from Data"), found(EventContent.searchSessions(app, "ing", -1, "302")))
    }
}
