package com.selbero.azimov.interfaces

import android.content.SharedPreferences
import java.security.InvalidKeyException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

/**
 * Typed key-value store; each getter returns its def argument when the key is absent.
 */
interface Preference {
    /**
     * Set an integer for a key
     */
    fun put(id: String, value: Int)

    /**
     * Set a long for a key
     */
    fun put(id: String, value: Long)

    /**
     * Set a string for a key
     */
    fun put(id: String, value: String?)

    /**
     * Set a set of strings for a key
     */
    @Throws(InvalidKeyException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    fun putSet(prefKey: String, objects: Set<String>?)

    /**
     * Set a boolean for a key
     */
    fun put(id: String, value: Boolean)

    /**
     * Remove a value in the shared preferences
     */
    fun remove(id: String)

    /**
     * Test if the shared preferences contain a key
     */
    operator fun contains(id: String): Boolean

    /**
     * Get a long, with a default value
     */
    operator fun get(id: String, def: Long): Long

    /**
     * Get an integer value from the store
     */
    operator fun get(id: String, def: Int): Int

    /**
     * Get a string from the store
     */
    operator fun get(id: String, def: String?): String?

    /**
     * Get a boolean from the store
     */
    operator fun get(id: String, def: Boolean): Boolean

    /**
     * Get a set of strings from the store
     */
    fun getSet(prefKey: String, defaultObjects: Set<String>?): Set<String>?

    fun getAllEntries(): Map<String, *> {
        // Returns whatever getSharedPrefs() holds, so every implementation exposes its raw stored
        // entries through this default, including any values that putSet may have encrypted.
        return getSharedPrefs().all
    }

    /**
     * Backing store for getAllEntries; an implementation must return the same instance its put and
     * get methods use, or the two views disagree.
     */
    fun getSharedPrefs(): SharedPreferences
}
