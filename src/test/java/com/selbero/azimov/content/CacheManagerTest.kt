/*
 * Checks CacheManager's rules: a stored null counts as a present value, an absent key gives back
 * the caller's default, clear() drops the cached values but keeps the longs stored with putLong,
 * and only clearAll() removes those longs too.
 */
package com.selbero.azimov.content

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CacheManagerTest {
    /**
     * The manager is a shared singleton. Clearing it when the test object is built gives each test
     * an empty cache.
     */
    private val cache = CacheManager.getInstance().apply { clearAll() }

    @Test
    fun aCachedNullIsAValueAndClearKeepsTheTimestamps() {
        cache.put("SettingsKV_CONFIG_missing", null)
        assertTrue(cache.contains("SettingsKV_CONFIG_missing"))
        // The stored null wins over the fallback, because the key is present.
        assertNull(cache.get("SettingsKV_CONFIG_missing", "fallback"))
        assertEquals(7, cache.get("SettingsKV_CONFIG_other", 7))
        cache.putLong("lastCheckUpdate", 1234L)

        cache.clear()
        assertFalse(cache.contains("SettingsKV_CONFIG_missing"))
        // The timestamp survives clear(); clearAll() below removes it.
        assertEquals(1234L, cache.getLong("lastCheckUpdate", 0L))

        cache.clearAll()
        assertEquals(0L, cache.getLong("lastCheckUpdate", 0L))
    }
}
