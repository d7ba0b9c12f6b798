/*
 * Adds SharedPreferences-style names over the generic Preference get and put, so code written for
 * the Android preference API can use any Preference. Each method only passes on the same key and
 * default.
 */
package com.selbero.azimov.callbacks

import com.selbero.azimov.interfaces.Preference

/**
 * A store of typed values by key: the app's preferences. The named getters and putters are the
 * [Preference] ones under SharedPreferences' names.
 */
interface KeyValueStore : Preference {

    fun getString(key: String, def: String?): String? = get(key, def)

    fun putString(key: String, value: String?) = put(key, value)

    fun getBoolean(key: String, def: Boolean): Boolean = get(key, def)

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    fun getInt(key: String, def: Int): Int = get(key, def)

    fun putInt(key: String, value: Int) = put(key, value)

    fun getLong(key: String, def: Long): Long = get(key, def)

    fun putLong(key: String, value: Long) = put(key, value)

    fun getAll(): Map<String, *> = getAllEntries()

    /**
     * The result is copied into a new mutable set, so changing it does not touch the stored one. A
     * null result from getSet stays null.
     */
    fun getStringSet(key: String, def: Set<String>?): MutableSet<String>? = getSet(key, def)?.toMutableSet()

    fun putStringSet(key: String, value: Set<String>?) = putSet(key, value)
}
