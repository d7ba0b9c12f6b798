/*
 * Checks KeyValueStore over a table with key, value and default columns. A value wins, a default
 * stands in for a null value, both null give null, and a default can be read as bytes. A key with
 * no row, or a closed database, throws StoreException.
 */
package com.selbero.azimov.content

import net.sqlcipher.database.SQLiteDatabase
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyValueStoreTest {
    /**
     * Each row covers one case: a value and a default, a null value with a default, both null, and
     * a blob default.
     */
    private val db = SQLiteDatabase.create(null, "").apply {
        execSQL("CREATE TABLE settings_kv (key TEXT PRIMARY KEY, value TEXT, default_value TEXT)")
        execSQL("INSERT INTO settings_kv VALUES ('CONFIG_title', 'Summit', 'Event')")
        execSQL("INSERT INTO settings_kv VALUES ('CONFIG_color', NULL, '#ff0000')")
        execSQL("INSERT INTO settings_kv VALUES ('CONFIG_empty', NULL, NULL)")
        execSQL("INSERT INTO settings_kv VALUES ('logo', NULL, X'01020304')")
    }
    private val store = KeyValueStore(db, "settings_kv", "key", "value", "default_value")

    /**
     * True only when getString throws StoreException. A null result still counts as a key that is
     * present.
     */
    private fun missing(key: String) = try {
        store.getString(key); false
    } catch (e: KeyValueStore.StoreException) {
        true
    }

    @Test
    fun valueWinsAndTheDefaultStandsInForANullValue() {
        assertTrue(store.isReady())
        assertEquals("Summit", store.getString("CONFIG_title"))
        assertEquals("#ff0000", store.getString("CONFIG_color"))
        // A row whose value and default are both null gives null, not an error.
        assertNull(store.getString("CONFIG_empty"))
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), store.getBytes("logo"))
    }

    @Test
    fun aKeyWithoutRowOrAClosedDatabaseIsAStoreError() {
        assertTrue(missing("CONFIG_unknown"))
        // After the database is closed isReady() turns false, and even a key that exists throws.
        db.close()
        assertFalse(store.isReady())
        assertTrue(missing("CONFIG_title"))
    }
}
