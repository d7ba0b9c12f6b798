/*
 * Keeps app-wide secrets in one lazily created preference store, and each event's secrets in a
 * store named after its event key.
 */
package app.core.encryption

import android.content.Context
import app.core.AppComponent
import com.selbero.azimov.content.Prefs

/**
 * Holds the secrets of the app's own storage, such as the key of the encrypted app database, in a
 * private store of their own.
 */
open class EncryptionModule(private val context: Context) : AppComponent {

    /**
     * Created on first use and reused for the module's lifetime.
     */
    private val store: Prefs by lazy { object : Prefs(context, "encryption_keys") {} }

    open fun keyValueStore(): Prefs = store

    /**
     * The secrets of one event (such as the keys of its attendee databases), in a private store of
     * their own.
     */
    open fun forEvent(eventKey: String): Prefs = object : Prefs(context, "encryption_keys_$eventKey") {}

    /**
     * Forgets the secrets of the event.
     */
    open fun clearEvent(eventKey: String) {
        // Builds a fresh store object for the same named store and empties it; for example, key
        // abc clears encryption_keys_abc.
        forEvent(eventKey).clear()
    }
}
