/*
 * Exposes three key-value stores (a global one, a per-user sync one and one looked up by an event
 * string) through open methods that subclasses can override.
 */
package app.info

import com.selbero.azimov.content.PrefsGlobal
import com.selbero.azimov.callbacks.KeyValueStore
import com.selbero.azimov.services.SyncPrefs

open class PrefsProvider {

    open fun getGlobalPrefs(): KeyValueStore {
        return PrefsGlobal.getInstance()
    }

    open fun getSyncPrefs(): KeyValueStore {
        return SyncPrefs.getUserPrefs()
    }

    open fun getEventPrefs(event: String): KeyValueStore {
        return SyncPrefs.getPrefs(event)
    }

}
