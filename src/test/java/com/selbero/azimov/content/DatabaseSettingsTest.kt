/*
 * Checks that an event database's settings reach Settings2 only once AppInfo finishes a database
 * update. The first test builds the backend's event database into a file with CONFIG_proxy_version
 * set to "7". It points the stored database path at that file and opens it, then finishes an
 * update. The second test runs a first start against the backend and reads a setting that comes
 * from the synced database. The teardown undoes the global state: the stored path, the open
 * database, the settings store, the cache and the file.
 */
package com.selbero.azimov.content

import backend.BackendServer
import backend.EventData
import backend.EventDatabase
import app.config.AppConfig
import com.selbero.azimov.Settings2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Paths
import start.Launcher

/**
 * The settings an event database carries apply once its update has finished.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseSettingsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val eventDb = File(context.filesDir, "event.sqlite")
    /**
     * The stored database path is kept under a key that ends in the app id.
     */
    private val pathKey get() = "db_path_key" + AppInfo.getAppId()

    @After
    fun tearDown() {
        AppPreferences.getInstance().remove(pathKey)
        // The open SQLite handle is closed before the handle is reset, so the file can be deleted
        // afterwards.
        DatabaseManager.getDatabase()?.sqLiteDatabase?.close()
        DatabaseManager.resetDatabaseHandle()
        Settings2.applyStore(null)
        CacheManager.getInstance().clearAll()
        eventDb.delete()
    }

    @Test
    fun aFinishedDatabaseUpdateAppliesTheEventsSettings() {
        val data = EventData.read(Paths.get(BackendServer.DEFAULT_DATA))
        // The backend's default event data, written as an SQLite file whose settings include
        // CONFIG_proxy_version "7".
        eventDb.writeBytes(EventDatabase.buildEventDatabase(data, mapOf("CONFIG_proxy_version" to "7")))
        // openDatabase reads the path from this preference, so it opens the file just written.
        AppPreferences.getInstance().putString(pathKey, eventDb.path)
        DatabaseManager.openDatabase()
        // An open database alone does not apply its settings: the default "1" still comes back.
        assertEquals("1", Settings2.getString("CONFIG_proxy_version", "1"))

        AppInfo.finishDatabaseUpdate(context, true)
        // The finished update with a new version applies the database's settings, so "7" comes
        // back.
        assertEquals("7", Settings2.getString("CONFIG_proxy_version", "1"))
    }

    /** The first start syncs the backend's event database: the app reads the event's settings from it (the resources have none). */
    @Test
    fun theFirstStartReadsTheEventsSettingsFromTheSyncedDatabase() {
        Launcher.withBackend {
            // Launching with no route is a first start, which syncs the event database from the
            // backend.
            Launcher.launch(null)
            assertTrue(AppConfig.isSkipDownloadDbDialogOnWifi())
        }
    }
}
