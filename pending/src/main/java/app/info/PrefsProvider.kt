package app.info

import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.callbacks.KeyValueStore
import com.selbero.azimov.services.Sync

/**
 * Open methods let tests or variants substitute other stores for the global, sync and per-event
 * preferences.
 */
open class PrefsProvider {

    open fun getGlobalPrefs(): KeyValueStore {
        return PrefsGlobal.getInstance()
    }

    open fun getSyncPrefs(): KeyValueStore {
        return Sync.getPreference()
    }

    open fun getEventPrefs(event: String): KeyValueStore {
        return Sync.getPreference(event)
    }

}
