/*
 * Supplies the Firebase enable flag and the store for install tracking.
 */
package analytics.firebase

import com.selbero.azimov.callbacks.KeyValueStore

interface FirebaseSettings {
    val isEnabled: Boolean
    val prefs: KeyValueStore
}
