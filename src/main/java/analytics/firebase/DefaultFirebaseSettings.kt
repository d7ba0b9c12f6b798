/*
 * Default FirebaseSettings: the enable flag is a Settings2 boolean lookup with true passed as
 * fallback, and prefs is the store from AppPreferences.getInstance().
 */
package analytics.firebase

import com.selbero.azimov.Settings2
import com.selbero.azimov.callbacks.KeyValueStore
import com.selbero.azimov.content.AppPreferences

open class DefaultFirebaseSettings : FirebaseSettings {
    override val isEnabled: Boolean
        get() {
            return Settings2.getBoolean("CONFIG_firebase_analytics_enabled", true)
        }
    override val prefs: KeyValueStore
        get() {
            return AppPreferences.getInstance()
        }
}
