package com.selbero.azimov.content

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyValueStoreTest {
    private fun store(name: String = "sync") =
        KeyValueStore.open(RuntimeEnvironment.getApplication(), name)

    @Test
    fun valuesKeepTheirTypeAndStoresWithTheSameNameShareThem() {
        store().put("Sync_user_id", 42L)
        store().put("Sync_token", "abc")
        store().put("external_user_profile_active", false)

        val again = store()
        assertEquals(42L, again.get("Sync_user_id", -1L))
        assertEquals("abc", again.getString("Sync_token"))
        assertFalse(again.get("external_user_profile_active", true))
        // Another type than the stored one gives the default.
        assertEquals("none", again.get("Sync_user_id", "none"))
        assertEquals(-1L, store("other").get("Sync_user_id", -1L))
    }

    @Test
    fun puttingNullRemovesTheKeyAndAMissingKeyThrowsOnStrictRead() {
        val store = store()
        store.put("Sync_token", "abc")
        store.put("Sync_token", null as String?)
        assertFalse(store.contains("Sync_token"))
        assertEquals("", store.get("Sync_token", ""))
        val failed = try {
            store.getString("Sync_token"); false
        } catch (e: KeyValueStore.StoreException) {
            true
        }
        assertTrue(failed)
    }
}
