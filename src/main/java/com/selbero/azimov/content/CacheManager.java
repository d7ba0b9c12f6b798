/*
 * Holds a single process-wide instance with two separate maps, both guarded by the instance's
 * lock. get tells a stored null apart from a missing key by checking the key first.
 */
package com.selbero.azimov.content;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's in-memory cache of resolved values (settings by key and default, and the like), so a
 * value is worked out once until the cache is cleared. A cached null counts as a value. Time
 * stamps kept with putLong, such as the last update check, outlive clear() and go with clearAll().
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    /**
     * Values of any type keyed by string; each caller must read a key back with the type it
     * stored.
     */
    private final Map<String, Object> values = new HashMap<>();

    /**
     * Kept apart from the values so that clear() leaves these entries in place.
     */
    private final Map<String, Long> timestamps = new HashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * @return the cached value, or the default when the key is not cached
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key, T defaultValue) {
        // After put("k", null), get("k", "d") returns null, not "d". The cast is unchecked, so a
        // wrong type only fails where the caller uses the result.
        return values.containsKey(key) ? (T) values.get(key) : defaultValue;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Reads only the time stamps map; a value stored with put is never seen here.
     */
    public synchronized long getLong(String key, long defaultValue) {
        Long value = timestamps.get(key);
        return value == null ? defaultValue : value;
    }

    public synchronized void putLong(String key, long value) {
        timestamps.put(key, value);
    }

    /**
     * Drops the cached values.
     */
    public synchronized void clear() {
        values.clear();
    }

    /**
     * Drops the cached values and the time stamps.
     */
    public synchronized void clearAll() {
        values.clear();
        timestamps.clear();
    }
}
