/*
 * Resolves typed app settings by key through one shared instance. That instance holds a setting
 * source per value type, all built over the same key-value store and callback. initialize(context)
 * must run before any getter, applyStore or setCallback, and replacing the store or the callback
 * rebuilds every source. Most getters first check CacheManager under a key made from the setting
 * key and its default. On a miss, resolveValue tries resources, database and app database in a
 * fixed order and logs where the value came from, and the getter caches the result. getStringArray
 * with a delimiter and getBitmap bypass the cache.
 */
package com.selbero.azimov;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.selbero.azimov.content.CacheManager;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.KeyValueStore;
import com.selbero.azimov.multievent.MultiEventMode;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.Logger;

import app.database.AppSettings;
import app.info.FeatureFlags;
import app.settings.BitmapLoader;
import app.settings.BooleanSetting;
import app.settings.DoubleSetting;
import app.settings.FloatSetting;
import app.settings.IntegerSetting;
import app.settings.LongSetting;
import app.settings.SettingSource;
import app.settings.StringSetting;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings2 {

    /**
     * Shared instance used by every static method. It is null until initialize runs and is
     * replaced by each later initialize call.
     */
    private static Settings2 instance;
    /**
     * Passed to each value-type source on every rebuild; null until setCallback is called.
     */
    private AppSettings callback;
    /**
     * May be null, both while the constructor runs and after initFromDatabase finds no database;
     * the sources are then built with a null store.
     */
    private KeyValueStore kvStore;
    private FloatSetting floatStore;
    private IntegerSetting intStore;
    private LongSetting longStore;
    private DoubleSetting doubleStore;
    private BooleanSetting booleanStore;
    private StringSetting stringStore;
    private BitmapLoader imageLoader;

    /**
     * Requires initialize to have run, since it dereferences the instance without
     * checkInitialized. The rebuild picks up the new callback together with whatever store is
     * already set.
     */
    public static void setCallback(AppSettings instance) {
        Settings2.instance.callback = instance;
        Settings2.instance.initStores(Controller.getAppContext());
    }

    /**
     * Builds the key-value store from the current database and applies it.
     */
    public static void initFromDatabase(Context context) {
        // When no database is available, the store stays null and that null store is still
        // applied, replacing any earlier one.
        AllowedCursorHelper databaseWrapper = DatabaseManager.getDatabase();
        KeyValueStore store = null;

        if (databaseWrapper != null) {
            SQLiteDatabase database = databaseWrapper.getSQLiteDatabase();
            store = new KeyValueStore(database, "settings_kv", "key", "value", "default_value");
        }
        applyStore(store);
    }

    /**
     * Creates the settings instance for the given context.
     */
    public static void initialize(Context context) {
        // Each call builds a fresh instance whose store and callback start out null, so a store or
        // callback set earlier must be applied again.
        if (context != null) {
            instance = new Settings2(context);
        } else {
            throw new NullPointerException("context == null");
        }
    }

    /**
     * The default is part of the key, so one setting read with two defaults is cached twice. For
     * example, key title and default x give SettingsKV_title__x, and a null default gives
     * SettingsKV_title__null.
     */
    public static String buildCacheKey(String key, String defaultValue) {
        return "SettingsKV_" + key + "__" + defaultValue;
    }

    public static void applyStore(KeyValueStore store) {
        checkInitialized();
        instance.setKvStore(store);
    }

    /**
     * The rebuild after the assignment is what makes the new store take effect, since each source
     * receives the store only when it is constructed.
     */
    public void setKvStore(KeyValueStore kvStore) {
        this.kvStore = kvStore;
        initStores(Controller.getAppContext());
    }

    /**
     * Both fields are still null here, so the first set of sources has no store and no callback.
     */
    private Settings2(Context context) {
        initStores(context);
    }

    /**
     * Reads kvStore and callback at call time, so setCallback and setKvStore can be called in
     * either order and the last rebuild sees both.
     */
    private void initStores(Context context) {
        floatStore = new FloatSetting(context, kvStore, callback);
        intStore = new IntegerSetting(context, kvStore, callback);
        longStore = new LongSetting(context, kvStore, callback);
        doubleStore = new DoubleSetting(context, kvStore, callback);
        booleanStore = new BooleanSetting(context, kvStore, callback);
        stringStore = new StringSetting(context, kvStore, callback);
        imageLoader = new BitmapLoader(context, kvStore);
    }

    private SettingSource<Boolean> getBooleanStore() {
        return booleanStore;
    }

    private SettingSource<Double> getDoubleStore() {
        return doubleStore;
    }

    private SettingSource<Float> getFloatStore() {
        return floatStore;
    }

    private SettingSource<Integer> getIntStore() {
        return intStore;
    }

    private SettingSource<Long> getLongStore() {
        return longStore;
    }

    private SettingSource<String> getStringStore() {
        return stringStore;
    }

    private BitmapLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Returns the first found result along the numbered lookup order, for any value type. Example
     * for key foo outside multi-event mode: resources ANDROID_foo, database ANDROID_foo, database
     * foo, app database ANDROID_foo, app database foo, then resources foo. In multi-event mode the
     * two database steps are skipped.
     */
    private <T> T resolveValue(SettingSource<T> stringStore, String key, T defaultValue) {
        // Is this a multievent app
        boolean isMultiEventApp = MultiEventMode.isMultiEventMode();

        // 1. Try the resource for the android specific variant of setting
        SettingSource.Result<T> selectedResult = stringStore.getFromResources("ANDROID_" + key, null);

        // 2. Try the primary key-value store using an android specific variant of setting
        if (!isMultiEventApp && !selectedResult.isFound()) {
            selectedResult = stringStore.getFromDatabase("ANDROID_" + key, defaultValue);
        }

        // 3. Try the primary key-value store with the default key name
        if (!isMultiEventApp && !selectedResult.isFound()) {
            selectedResult = stringStore.getFromDatabase(key, defaultValue);
        }

        // 4. Try the secondary key-value store using an android specific variant of setting
        if (!selectedResult.isFound()) {
            selectedResult = stringStore.getFromAppDatabase("ANDROID_" + key, defaultValue);
        }

        // 5. Try the secondary key-value store using the default key
        if (!selectedResult.isFound()) {
            selectedResult = stringStore.getFromAppDatabase(key, defaultValue);
        }

        // 6. Try the resource with the default key name
        if (!selectedResult.isFound()) {
            selectedResult = stringStore.getFromResources(key, defaultValue);
        }

        if (!selectedResult.isFound()) {
            // Reached only when no source found the key. The result carries the caller's default
            // with source "default", so the log still shows where the value came from.
            selectedResult = new SettingSource.Result<>(key, "default", defaultValue, false);
        }

        logAccess(Log.INFO, selectedResult);
        return selectedResult.getValue();
    }

    @SuppressLint("LogNotTimber")
    private static <T> void logAccess(int level, SettingSource.Result<T> selectedResult) {
        if (FeatureFlags.getInstance().isLoggingEnabled()) {
            String message = selectedResult.getKey() + ", (" + selectedResult.getSource() + "): " + selectedResult.getValue();
            // Replacing newlines, carriage returns and tabs keeps each access on one log line,
            // which reads like foo, (cache): bar. Levels other than verbose, debug and info log
            // nothing.
            message = message.replaceAll("[\n\r\t]", " ");
            switch (level) {
                case Log.VERBOSE:
                    Log.v("Settings", message);
                    break;
                case Log.DEBUG:
                    Log.d("Settings", message);
                    break;
                case Log.INFO:
                    Log.i("Settings", message);
                    break;
            }
        }
    }

    /**
     * Reads the database again and rebuilds every source around the new store.
     */
    public static void reload() {
        initFromDatabase(Controller.getAppContext());
    }

    private static void checkInitialized() {
        if (instance == null) {
            throw new NullPointerException("Settings instance is not initialized. Please initialize with Settings.initialize(context)");
        }
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    /**
     * @return the setting, or null when it is not set
     */
    public static String getStringOrNull(String key) {
        return getString(key, (String) null);
    }

    public static String getString(String key, int resKey) {
        // The resource text becomes the default, and so also becomes part of the cache key.
        return getString(key, Controller.getAppContext().getString(resKey));
    }

    public static String getString(String key, String defaultValue) {
        checkInitialized();

        String value;
        String cacheKey = buildCacheKey(key, defaultValue);
        // A hit returns the cached value without consulting any source. A miss resolves the key
        // and caches the result, even when that result is only the default or null.
        if (CacheManager.getInstance().contains(cacheKey)) {
            value = CacheManager.getInstance().get(cacheKey, defaultValue);
            logAccess(Log.VERBOSE, new SettingSource.Result<>(key, "cache", value, true));
        } else {
            value = instance.resolveValue(instance.getStringStore(), key, defaultValue);
            CacheManager.getInstance().put(cacheKey, value);
        }

        return value;

    }

    public static JSONObject getJSONObject(String key) {
        try {
            String value = getString(key, null);
            // An absent or empty value gives an empty object. Text that fails to parse is logged
            // and also gives an empty object.
            if (!TextUtils.isEmpty(value)) {
                return new JSONObject(value);
            }
        } catch (JSONException e) {
            Logger.error("Settings", "getJSONObject", e);
        }
        return new JSONObject();
    }

    public static JSONObject getJSONObject(String key, JSONObject defaultValue) {
        try {
            String value = getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                return new JSONObject(value);
            }
        } catch (JSONException e) {
            Logger.e("Settings", "getJSONObject(" + key + ") has invalid JSON");
        }
        // Unlike the one-argument form, this returns the caller's default, which may be null, for
        // missing, empty or invalid JSON.
        return defaultValue;
    }

    public static JSONArray getJSONArray(String key) {
        return getJSONArray(key, null);
    }

    public static  JSONArray getJSONArray(String key, String defaultValue) {
        try {
            // The default string is passed through getString, so when no source has the key the
            // default itself is parsed. Empty or invalid text yields an empty array.
            String value = getString(key, defaultValue);
            if (!TextUtils.isEmpty(value)) {
                return new JSONArray(value);
            }
        } catch (JSONException e) {
            Logger.error("Settings", "getJSONArray", e);
        }
        return new JSONArray();
    }

    public static String[] getStringArray(String key, String delimiter) {
        // An empty or null delimiter returns null before the initialization check.
        if (TextUtils.isEmpty(delimiter)) {
            return null;
        }
        checkInitialized();

        // Resolved on every call without the cache. The empty default makes a missing setting come
        // back empty, which returns null.
        String value = instance.resolveValue(instance.getStringStore(), key, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // String.split treats the delimiter as a regular expression and drops trailing empty
        // strings, so "a,b,,," split on a comma gives [a, b].
        return value.split(delimiter);
    }

    public static String[] getStringArray(String key, String[] defaultValue) {
        checkInitialized();

        String value;
        // This key has no default suffix, so it differs from the keys buildCacheKey builds for the
        // same setting.
        String cacheKey = "SettingsKV_" + key;
        if (CacheManager.getInstance().contains(cacheKey)) {
            value = CacheManager.getInstance().get(cacheKey, (String) null);
            logAccess(Log.VERBOSE, new SettingSource.Result<>(key, "cache", value, true));
        } else {
            value = instance.resolveValue(instance.getStringStore(), key, null);
            CacheManager.getInstance().put(cacheKey, value);
        }
        // Example: "a,b" gives [a, b]. A null value, whether cached or resolved, returns the
        // caller's default array.
        if (value != null) {
            return value.split(",");
        }
        return defaultValue;
    }

    public static Integer getInt(String key, int defaultValue) {
        checkInitialized();

        // Cache key format: SettingsKV_<key>__<default>
        String cacheKey = buildCacheKey(key, "" + defaultValue);
        // On a hit, the cached int replaces the default. On a miss, only a non-null result is
        // cached, so the method never returns null.
        if (CacheManager.getInstance().contains(cacheKey)) {
            defaultValue = CacheManager.getInstance().get(cacheKey, defaultValue);
            logAccess(Log.VERBOSE, new SettingSource.Result<>(key, "cache", defaultValue, true));
        } else {
            Integer value = instance.resolveValue(instance.getIntStore(), key, defaultValue);
            if (value != null) {
                CacheManager.getInstance().put(cacheKey, value.intValue());
                defaultValue = value;
            }
        }
        return defaultValue;
    }

    public static Double getDouble(String key, Double defaultValue) {
        checkInitialized();
        String cacheKey = "SettingsKV_" + key + "__" + defaultValue;
        if (defaultValue != null && CacheManager.getInstance().contains(cacheKey)) {
            // defaultValue is unboxed here, so a null default skips the cache and is resolved.
            defaultValue = CacheManager.getInstance().get(cacheKey, defaultValue.doubleValue());
            logAccess(Log.VERBOSE, new SettingSource.Result<>(key, "cache", defaultValue, true));
        } else {
            // On a miss, including every call with a null default, a non-null result is written
            // under the key ending in __null, yet reads with a null default never consult it.
            Double value = instance.resolveValue(instance.getDoubleStore(), key, defaultValue);
            if (value != null) {
                CacheManager.getInstance().put(cacheKey, value.doubleValue());
                defaultValue = value;
            }
        }
        return defaultValue;
    }

    public static Float getFloat(String key, Float defaultValue) {
        checkInitialized();
        String cacheKey = "SettingsKV_" + key + "__" + defaultValue;
        if (defaultValue != null && CacheManager.getInstance().contains(cacheKey)) {
            // A null default skips the cache here, since it is unboxed.
            defaultValue = CacheManager.getInstance().get(cacheKey, defaultValue.floatValue());
            logAccess(Log.VERBOSE, new SettingSource.Result<>(key, "cache", defaultValue, true));
        } else {
            Float value = instance.resolveValue(instance.getFloatStore(), key, defaultValue);
            if (value != null) {
                CacheManager.getInstance().put(cacheKey, value.floatValue());
                defaultValue = value;
            }
        }
        return defaultValue;
    }

    public static long getLong(String key, long defaultValue) {
        checkInitialized();
        String cacheKey = "SettingsKV_" + key + "__" + defaultValue;
        // The primitive default can never be null, so the cache is always consulted here.
        if (CacheManager.getInstance().contains(cacheKey)) {
            defaultValue = CacheManager.getInstance().get(cacheKey, defaultValue);
            logAccess(Log.VERBOSE, new SettingSource.Result<>(key, "cache", defaultValue, true));
        } else {
            Long value = instance.resolveValue(instance.getLongStore(), key, defaultValue);
            if (value != null) {
                CacheManager.getInstance().put(cacheKey, value.longValue());
                defaultValue = value;
            }
        }
        return defaultValue;
    }

    public static Boolean getBoolean(String key, Boolean defaultValue) {
        checkInitialized();

        String cacheKey = "SettingsKV_" + key + "__" + defaultValue;
        if (defaultValue != null && CacheManager.getInstance().contains(cacheKey)) {
            // A null default skips the cache here, since it is unboxed.
            defaultValue = CacheManager.getInstance().get(cacheKey, defaultValue.booleanValue());
            logAccess(Log.VERBOSE, new SettingSource.Result<>(key, "cache", defaultValue, true));
        } else {
            // As in getDouble and getFloat, a null default returns whatever resolveValue yields,
            // possibly null.
            Boolean bool = instance.resolveValue(instance.getBooleanStore(), key, defaultValue);
            if (bool != null) {
                CacheManager.getInstance().put(cacheKey, bool.booleanValue());
                defaultValue = bool;
            }
        }
        return defaultValue;
    }


    public static Bitmap getBitmap(String key, int reqWidth, int reqHeight) {
        checkInitialized();
        // Passes the requested width and height to the loader on every call, with no cache lookup.
        return instance.getImageLoader().loadScaledBitmap(key, reqWidth, reqHeight);
    }
}
