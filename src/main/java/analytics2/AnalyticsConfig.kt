/*
 * Reads and writes the two analytics switches in two key-value stores. The getters read on every
 * access, so a setter's change is seen at once by the next read.
 */
package analytics2

import android.content.Context
import com.selbero.azimov.Settings2
import com.selbero.azimov.callbacks.KeyValueStore

/**
 * The analytics switches as the user left them: [isEnabled] (the opt-in, kept in the global
 * preferences) and [isAnonymous] (no user id is sent, kept in the synced user preferences). An
 * absent choice falls back to the event's settings CONFIG_analytics_enabled and
 * CONFIG_analytics_anonymous.
 */
class AnalyticsConfig(
    private val context: Context,
    private val globalPrefs: KeyValueStore,
    private val syncPrefs: KeyValueStore
) {

    val isEnabled: Boolean
        get() = globalPrefs.get(KEY_ENABLED, Settings2.getBoolean("CONFIG_analytics_enabled", true))

    val isAnonymous: Boolean
        get() = syncPrefs.get(KEY_ANONYMOUS, Settings2.getBoolean("CONFIG_analytics_anonymous", false))

    fun setEnabled(enabled: Boolean) = globalPrefs.put(KEY_ENABLED, enabled)

    fun setAnonymous(anonymous: Boolean) = syncPrefs.put(KEY_ANONYMOUS, anonymous)

    companion object {
        // The stored choices live under these keys; renaming one loses every saved choice.
        const val KEY_ENABLED = "analytics_enabled"
        const val KEY_ANONYMOUS = "analytics_anonymous"
    }
}
