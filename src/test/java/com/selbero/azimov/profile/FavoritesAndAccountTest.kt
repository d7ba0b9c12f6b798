/*
 * Tests favorites and the account help URL against two in-memory SQLCipher databases. One holds an
 * event table read through DataObject; the other holds key-value settings installed as the
 * Settings2 store. The setting helper inserts a setting and clears CacheManager so that later
 * reads see the new value. setUp and tearDown install and remove the content database and clear
 * the cache, so no test sees cached values from another.
 */
package com.selbero.azimov.profile

import android.content.ContentValues
import com.selbero.azimov.Settings2
import com.selbero.azimov.agenda.FavoriteStatusBase
import com.selbero.azimov.agenda.FavoriteStatusCounted
import com.selbero.azimov.agenda.FavoriteStatusNone
import com.selbero.azimov.agenda.FavoriteStatusUnavailable
import com.selbero.azimov.content.CacheManager
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.DateBadge
import com.selbero.azimov.content.KeyValueStore
import com.selbero.azimov.content.store.VenueLoaderFactory
import com.selbero.azimov.services.AccountHelpConfiguration
import com.selbero.azimov.util.AllowedCursorHelper
import net.sqlcipher.database.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FavoritesAndAccountTest {
    /**
     * Created per test instance. The single event row with serial 1 is what makes DateBadge(1) an
     * existing item and DateBadge(2) a missing one.
     */
    private val content = SQLiteDatabase.create(null, "").apply {
        execSQL("CREATE TABLE event (serial INTEGER PRIMARY KEY, name TEXT, time_start TEXT, time_stop TEXT, venue INTEGER)")
        execSQL("INSERT INTO event VALUES (1, 'Keynote', '2026-06-10 07:00:00', '2026-06-10 08:00:00', 5)")
    }
    private val settings = SQLiteDatabase.create(null, "").apply {
        execSQL("CREATE TABLE settings_kv (key TEXT PRIMARY KEY, value TEXT, default_value TEXT)")
    }

    /**
     * The cache is cleared after each insert; otherwise a value read before the insert could still
     * be returned.
     */
    private fun setting(key: String, value: String) {
        settings.insert("settings_kv", null, ContentValues().apply { put("key", key); put("value", value) })
        CacheManager.getInstance().clearAll()
    }

    @Before
    fun setUp() {
        RuntimeEnvironment.getApplication()
        // The key-value store maps settings onto the settings_kv table's key, value and
        // default_value columns.
        Settings2.applyStore(KeyValueStore(settings, "settings_kv", "key", "value", "default_value"))
        CacheManager.getInstance().clearAll()
        DataObject.setContentDatabase(AllowedCursorHelper(content))
    }

    @After
    fun tearDown() {
        DataObject.setContentDatabase(null)
        CacheManager.getInstance().clearAll()
    }

    @Test
    fun theFactoryGivesEachItemTheFavoriteItsKindAndStateAllow() {
        val factory = FavoriteFactory()
        // Serial 1 has a row and no degree limit is set, so its favorite is the base kind.
        assertTrue(factory.createFavorite(DateBadge(1)) is FavoriteStatusBase)
        assertTrue(factory.createFavorite(DataObject.create("Document", 1)) is FavoriteStatusNone)
        // Serial 2 has no row, so the factory gives the unavailable kind.
        assertTrue("no row, not enabled", factory.createFavorite(DateBadge(2)) is FavoriteStatusUnavailable)

        setting("CONFIG_favorite_degree_max", "3")
        // Once CONFIG_favorite_degree_max is set, the same item gets a counted favorite.
        assertTrue(factory.createFavorite(DateBadge(1)) is FavoriteStatusCounted)
    }

    @Test
    fun aCountedFavoriteRisesByDegreesAndClearsAtTheMaximum() {
        setting("CONFIG_favorite_degree_max", "3")
        var performed = 0
        // Each toggle builds a fresh favorite whose status is fixed by the override, and counts
        // every performed action in performed.
        fun toggle(status: Int) = FavoriteFactory().createFavorite(object : DateBadge(1) {
            override fun getStatus() = status
        }).apply { setAction { performed++ } }.toggleFavorite(null, null, 0)

        // With the maximum at 3, status 1 rises one degree, to 2.
        assertEquals(2, toggle(1).value)
        assertTrue(toggle(1).isFavorited)
        // Status 3 is already the maximum, so the toggle clears it to 0 and it is no longer
        // favorited.
        val cleared = toggle(3)
        assertEquals(0, cleared.value)
        assertFalse(cleared.isFavorited)
        // Three toggles ran, and each one performed its action once.
        assertEquals(3, performed)
    }

    @Test
    fun aFavoriteSetInTheAppWaitsForTheServerUntilItIsSynced() {
        val serial = 7001L
        // A favorite set in the app is listed at once and stays in the favorites query until it is
        // marked synced.
        VenueLoaderFactory.setFavorite(serial, true)
        assertTrue(VenueLoaderFactory.isFavorite(serial))
        assertTrue(VenueLoaderFactory.getFavoriteSerials().contains(serial))

        val rowIds = ArrayList<Int>()
        VenueLoaderFactory.queryFavorites().use { c ->
            while (c.moveToNext()) if (c.getLong(1) == serial) rowIds.add(c.getInt(0))
        }
        assertEquals(1, rowIds.size)
        // Clearing the synced row ids removes them from the query, so no row with this serial may
        // be left.
        VenueLoaderFactory.clearSynced(rowIds)
        VenueLoaderFactory.queryFavorites().use { c ->
            while (c.moveToNext()) assertTrue(c.getLong(1) != serial)
        }

        VenueLoaderFactory.setFavorite(serial, false)
        assertFalse(VenueLoaderFactory.isFavorite(serial))
        // Unsetting the favorite brings its state back to 0.
        assertEquals(0, VenueLoaderFactory.getState(serial))
    }

    @Test
    fun theRecoveryPageCarriesTheEventCodeWhenTheEventConfiguresOne() {
        val help = AccountHelpConfiguration()
        // No recovery setting is configured, so the URL is empty whatever the event code.
        assertEquals("", help.buildRecoveryUrl("SUMMIT"))

        setting("CONFIG_favorite_sync_forgot_password", "https://id.example.com/forgot?lang=en")
        // The configured URL already has a query, so the event code is appended with &.
        assertEquals("https://id.example.com/forgot?lang=en&event_code=SUMMIT", help.buildRecoveryUrl("SUMMIT"))
        // With no event code, the configured URL is returned unchanged.
        assertEquals("https://id.example.com/forgot?lang=en", help.buildRecoveryUrl(null))
    }
}
