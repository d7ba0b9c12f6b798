package app.settings;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.content.KeyValueStore;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;

import app.database.AppSettings;

/**
 * The long setting source helper class
 */
public class LongSetting implements SettingSource<Long> {

    /**
     * The setting store (if exist)
     */
    private final KeyValueStore store;

    /**
     * The app database
     */
    private AppSettings fallback;

    /**
     * The way to the context used to lookup resource
     */
    private final Context context;

    /**
     * Creates a new setting source for resources
     *
     * @param context   the context
     * @param store     the key/value store
     * @param fallback the local database with app properties
     */
    public LongSetting(Context context, KeyValueStore store, AppSettings fallback) {
        this.context = context;
        this.store = store;
        this.fallback = fallback;
    }

    @Override
    public synchronized Result<Long> getFromAppDatabase(String key, Long def) {
        if (fallback != null) {
            Result<String> result = fallback.findKey(key);
            if (result.isFound()) {
                // get the value
                String val = result.getValue();

                boolean found = false;
                // Blank or unparsable text keeps the default with found false.
                Long rval = def;
                if (AppUtils.hasText(val)) {
                    try {
                        // parseLong accepts no decimal point or suffix, so "10L" or "1.0" falls
                        // back to the default.
                        rval = Long.parseLong(val);
                        found = true;
                    } catch (NumberFormatException e) {
                        // still a value in the db but not a Long
                    }
                }

                // setup result, not found no op.
                return new Result<>(key, SettingSource.APP_DATABASE, rval, found);
            }
        }

        // not found
        return new Result<>(key, SettingSource.APP_DATABASE, def, false);
    }

    @Override
    public synchronized Result<Long> getFromResources(String key, Long def) {
        boolean found = false;
        Long rval = def;

        // lookup the ID
        int id = ResourceLookup.getResourceId("string", key);
        if (id > 0) {
            String v = context.getResources().getString(id);
            if (!TextUtils.isEmpty(v)) {
                try {
                    rval = Long.valueOf(v);
                    found = true;
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // setup the result
        return new Result<>(key, SettingSource.RESOURCE, rval, found);
    }

    @Override
    public synchronized Result<Long> getFromDatabase(String key, Long def) {
        boolean found = false;
        Long rval = def;

        // ready?
        if (store != null && store.isReady()) {
            try {

                // lookup as String
                String v = store.getString(key);
                // Empty or null text leaves the default and found false.
                if (!TextUtils.isEmpty(v)) {
                    rval = Long.valueOf(v);
                    found = true;
                }
            } catch (NumberFormatException e) {
                // no op, found stays false
            } catch (KeyValueStore.StoreException e) {
                // Store failures are logged only; the default comes back with found false.
                Logger.d("LongSettings", e.getMessage());
            }
        }

        // setup result
        return new Result<>(key, SettingSource.DATABASE, rval, found);
    }
}
