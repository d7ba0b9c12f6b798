package app.settings;

import android.content.Context;

import com.selbero.azimov.content.KeyValueStore;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.util.Logger;

import app.database.AppSettings;

/**
 * String setting look up
 */
public class StringSetting implements SettingSource<String> {

    /**
     * The local store
     */
    private AppSettings fallback;

    /**
     * The setting store (if exist)
     */
    private final KeyValueStore store;

    /**
     * The way to the context used to lookup resource
     */
    private final Context context;

    /**
     * Creates a new setting source for resources
     *
     * @param context   the context
     * @param store     the key/value store
     * @param fallback  the app settings
     */
    public StringSetting(Context context, KeyValueStore store, AppSettings fallback) {
        this.context = context;
        this.store = store;
        this.fallback = fallback;
    }

    @Override
    public Result<String> getFromAppDatabase(String key, String def) {
        if (fallback != null) {
            // The app database result is returned as it stands, so def is ignored here and a
            // not-found result carries whatever value findKey set.
            return fallback.findKey(key);
        }

        return new Result<>(key, SettingSource.APP_DATABASE, def, false);
    }

    @Override
    public synchronized Result<String> getFromResources(String key, String def) {
        boolean found = false;
        String rval = def;

        // lookup the ID
        int id = ResourceLookup.getResourceId("string", key);
        if (id > 0) {
            // set as string value, no validation of input
            rval = context.getString(id);
            found = true;
        }

        // setup the result
        return new Result<>(key, SettingSource.RESOURCE, rval, found);
    }

    @Override
    public synchronized Result<String> getFromDatabase(String key, String def) {
        boolean found = false;
        String rval = def;

        // ready?
        if (store != null && store.isReady()) {
            try {
                // Unlike the other types, any returned string is accepted, including empty or
                // null, and found is still set true.
                rval = store.getString(key);
                found = true;
            } catch (KeyValueStore.StoreException e) {
                // Only a store exception keeps the default and found false.
                Logger.d("StringSettings", e.getMessage());
            }
        }

        // setup result
        return new Result<>(key, SettingSource.DATABASE, rval, found);
    }
}
