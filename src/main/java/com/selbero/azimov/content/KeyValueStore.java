package com.selbero.azimov.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import java.util.Set;

/**
 * A named store of key/value pairs (sync tokens, profile fields, settings), kept in the app's
 * shared preferences; it is the app's Preference store under both KeyValueStore names. The typed
 * get methods return the given default when the key is missing or holds another type;
 * getString(key) and getBytes(key) instead throw a StoreException.
 */
public class KeyValueStore implements com.selbero.azimov.callbacks.KeyValueStore {

    /**
     * Thrown when a key is missing or its value cannot be read as asked.
     */
    public static class StoreException extends Exception {
        public StoreException(String message) {
            super(message);
        }
    }

    private final SharedPreferences preferences;

    public KeyValueStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The store of the given name; the same name always gives the same pairs.
     */
    public static KeyValueStore open(Context context, String name) {
        return new KeyValueStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public SharedPreferences getSharedPrefs() {
        return preferences;
    }

    public boolean isReady() {
        return preferences != null;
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

    public String getString(String key) throws StoreException {
        if (!preferences.contains(key)) {
            throw new StoreException("No value for " + key);
        }
        try {
            return preferences.getString(key, null);
        } catch (ClassCastException e) {
            throw new StoreException("Value of " + key + " is not a string");
        }
    }

    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    /**
     * Bytes are kept as Base64 text.
     */
    public byte[] getBytes(String key) throws StoreException {
        String encoded = getString(key);
        if (encoded == null) {
            throw new StoreException("No value for " + key);
        }
        try {
            return Base64.decode(encoded, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new StoreException("Value of " + key + " is not Base64");
        }
    }

    public void put(String key, byte[] value) {
        put(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public String get(String key, String defaultValue) {
        try {
            return preferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public long get(String key, long defaultValue) {
        try {
            return preferences.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public int get(String key, int defaultValue) {
        try {
            return preferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean get(String key, boolean defaultValue) {
        try {
            return preferences.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public float get(String key, float defaultValue) {
        try {
            return preferences.getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        try {
            return preferences.getStringSet(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * A null value removes the key.
     */
    @Override
    public void put(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    @Override
    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    @Override
    public void putSet(String prefKey, Set<String> objects) {
        putStringSet(prefKey, objects);
    }

    @Override
    public Set<String> getSet(String prefKey, Set<String> defaultObjects) {
        return getStringSet(prefKey, defaultObjects);
    }
}
