/*
 * Tests settings texts against an in-memory settings_kv table: settings() fills the table,
 * installs it as Settings2's store and clears CacheManager so no value cached earlier is read;
 * tearDown removes the store and clears the cache again.
 */
package app.config

import android.content.ContentValues
import com.selbero.azimov.Settings2
import com.selbero.azimov.content.CacheManager
import com.selbero.azimov.content.KeyValueStore
import net.sqlcipher.database.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Texts the event's settings give, each read from its own key.
 */
@RunWith(RobolectricTestRunner::class)
class SettingTextsTest {

    private fun settings(vararg values: Pair<String, String>) {
        val settings = SQLiteDatabase.create(null, "").apply {
            execSQL("CREATE TABLE settings_kv (key TEXT PRIMARY KEY, value TEXT, default_value TEXT)")
            // Only key and value are filled; default_value stays null.
            values.forEach { (key, value) -> insert("settings_kv", null, ContentValues().apply { put("key", key); put("value", value) }) }
        }
        Settings2.applyStore(KeyValueStore(settings, "settings_kv", "key", "value", "default_value"))
        CacheManager.getInstance().clearAll()
    }

    @After
    fun tearDown() {
        Settings2.applyStore(null)
        CacheManager.getInstance().clearAll()
    }

    @Test
    fun aTablesCutoffTitleIsItsOwnOrTheGeneralOne() {
        settings("CONFIG_registration_cutoff_title" to "Registration closed", "CONFIG_registration_cutoff_title_e" to "Sessions full")
        // Trace: table e has its own _e key, so it gets Sessions full; table v has none and falls
        // back to the general title.
        assertEquals("Sessions full", AppConfig.getRegistrationCutoffTitleFor("e"))
        assertEquals("Registration closed", AppConfig.getRegistrationCutoffTitleFor("v"))
    }

    @Test
    fun theVotedLabelSetLeavesTheNotVotedLabelItsOwn() {
        settings("SEMANTICS_favorite_vote" to "Voted!")
        assertEquals("Voted!", LocalizedStrings.getFavoriteVoteLabel())
        // Only the voted label is set, so the not-voted label keeps its built-in Vote.
        assertEquals("Vote", LocalizedStrings.getFavoriteNotVotedLabel())
    }
}
