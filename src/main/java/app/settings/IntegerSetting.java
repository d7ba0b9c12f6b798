package app.settings;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.content.KeyValueStore;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;

import app.database.AppSettings;

/**
 * The integer setting source helper class
 */
public class IntegerSetting implements SettingSource<Integer> {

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
     * @param context  the context
     * @param store    the key/value store
     * @param fallback the local database with app properties
     */
    public IntegerSetting(Context context, KeyValueStore store, AppSettings fallback) {
        this.context = context;
        this.store = store;
        this.fallback = fallback;
    }

    @Override
    public synchronized Result<Integer> getFromAppDatabase(String key, Integer def) {

        if (fallback != null) {
            Result<String> result = fallback.findKey(key);
            if (result.isFound()) {
                // get the value
                String val = result.getValue();

                // do we have a value?
                boolean found = false;
                Integer rval = def;
                if (AppUtils.hasText(val)) {
                    try {
                        // parseInt rejects decimals and values beyond int range, so "1.5" or
                        // "3000000000" gives the default with found false.
                        rval = Integer.parseInt(val);
                        found = true;
                    } catch (NumberFormatException e) {
                        // still a value in the db but not an Integer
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
    public synchronized Result<Integer> getFromResources(String key, Integer def) {
        boolean found = false;
        Integer rval = def;

        // lookup the ID
        int id = ResourceLookup.getResourceId("integer", key);
        if (id > 0) {
            // set as integer
            rval = context.getResources().getInteger(id);
            found = true;
        }

        // setup the result
        return new Result<>(key, SettingSource.RESOURCE, rval, found);
    }

    @Override
    public synchronized Result<Integer> getFromDatabase(String key, Integer def) {
        boolean found = false;
        Integer rval = def;

        // ready?
        if (store != null && store.isReady()) {
            try {

                // lookup as String
                String v = store.getString(key);
                // Empty or null text leaves the default and found false.
                if (!TextUtils.isEmpty(v)) {
                    rval = Integer.valueOf(v);
                    found = true;
                }
            } catch (NumberFormatException e) {
                // no op, found stays false
            } catch (KeyValueStore.StoreException e) {
                // Store failures are logged only; the default comes back with found false.
                Logger.d("IntegerSettings", e.getMessage());
            }
        }

        // setup result
        return new Result<>(key, SettingSource.DATABASE, rval, found);
    }
}
