/*
 * Wraps a named SharedPreferences file behind the KeyValueStore interface of the callbacks package
 * and adds typed helpers. The instance for the current event is cached in a static field on the
 * first getInstance, named from EventContext's current event id. After the event changes, reset()
 * must be called, or getInstance keeps returning the old event's file. All writes use apply, so
 * they land in memory at once and reach the disk later.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.Controller;
import com.selbero.azimov.callbacks.KeyValueStore;

import java.util.Map;
import java.util.Set;

/**
 * The preferences of one event (or of one user of an event), kept in shared preferences of their
 * own. getInstance() and get() give the preferences of the current event; reset() makes them
 * follow a change of the current event.
 */
public class Prefs implements KeyValueStore {

    /**
     * Guarded by the class lock in getInstance and reset; get() and clearAll also go through
     * getInstance.
     */
    private static Prefs current;

    private final SharedPreferences preferences;

    protected Prefs(Context context, String name) {
        // The factories below pick the names, so event and user preferences never share a file;
        // event 42, for instance, uses prefs_event_42.
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The preferences of the current event.
     */
    public static synchronized Prefs getInstance() {
        if (current == null) {
            // The event id is read only while nothing is cached, so it stays fixed until reset.
            current = forEvent(Controller.getAppContext(), EventContext.getCurrentEventId());
        }
        return current;
    }

    public static Prefs get() {
        return getInstance();
    }

    public static Prefs forEvent(Context context, String eventId) {
        // Each call makes a new Prefs; only getInstance caches one.
        return new Prefs(context, "prefs_event_" + eventId);
    }

    public static Prefs forUser(Context context, String userKey) {
        return new Prefs(context, "prefs_user_" + userKey);
    }

    /**
     * The next getInstance() looks up the current event again.
     */
    public static synchronized void reset() {
        current = null;
    }

    /**
     * Empties the preferences of the current event.
     */
    public static void clearAll() {
        // Clears whichever event getInstance currently holds.
        getInstance().clear();
    }

    @Override
    public SharedPreferences getSharedPrefs() {
        return preferences;
    }

    /**
     * @return every key with its value
     */
    public Map<String, ?> getAll() {
        return getSharedPrefs().getAll();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    @Override
    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putSet(String prefKey, Set<String> objects) {
        preferences.edit().putStringSet(prefKey, objects).apply();
    }

    @Override
    public long get(String key, long def) {
        return preferences.getLong(key, def);
    }

    @Override
    public int get(String key, int def) {
        return preferences.getInt(key, def);
    }

    @Override
    public String get(String key, String def) {
        return preferences.getString(key, def);
    }

    @Override
    public boolean get(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    @Override
    public Set<String> getSet(String prefKey, Set<String> defaultObjects) {
        // The set that SharedPreferences returns must not be changed by the caller.
        return preferences.getStringSet(prefKey, defaultObjects);
    }

    /**
     * This and the other named helpers only forward to the overloaded get and put, which are
     * picked by the type of the value or default.
     */
    public Set<String> getStringSet(String key, Set<String> def) {
        return getSet(key, def);
    }

    public void putStringSet(String key, Set<String> value) {
        putSet(key, value);
    }

    public String getString(String key, String def) {
        return get(key, def);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /**
     * Reads a secret kept in the store; secrets are kept as given, in the app's private storage.
     */
    public String decrypt(String key, String def) {
        return getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return get(key, def);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    /**
     * @return whether the one-time item under the key was shown (a value other than 0 was put)
     */
    public boolean isShown(String key) {
        // Stored as an int, so putInt(key, 1) marks the item shown, and 0 or no value means not
        // shown.
        return getInt(key, 0) != 0;
    }

    public int getInt(String key, int def) {
        return get(key, def);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public float getFloat(String key, float def) {
        return preferences.getFloat(key, def);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    /**
     * Doubles are kept as the long of their bits, so they come back exactly.
     */
    public double getDouble(String key, double def) {
        // contains is checked first because no long default can mean absent: every long is the bit
        // pattern of some double.
        return preferences.contains(key)
                ? Double.longBitsToDouble(preferences.getLong(key, 0L))
                : def;
    }

    public void putDouble(String key, double value) {
        // Raw bits keep -0.0 and NaN payloads, so getDouble returns exactly the value put; getLong
        // on the same key reads back the bit pattern.
        preferences.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    /**
     * Keeps the id of the last message seen for a searched tag.
     */
    public void saveLastSearch(String tag, String uuid) {
        // There is one key per tag, so a new search for the same tag overwrites the last id.
        put("last_search_" + tag, uuid);
    }
}
