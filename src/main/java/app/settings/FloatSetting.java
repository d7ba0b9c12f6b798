package app.settings;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.content.KeyValueStore;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;

import app.database.AppSettings;

/**
 * The float setting source helper class
 */
public class FloatSetting implements SettingSource<Float> {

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
     * @param fallback  the local database with app properties
     */
    public FloatSetting(Context context, KeyValueStore store, AppSettings fallback) {
        this.context = context;
        this.store = store;
        this.fallback = fallback;
    }

    @Override
    public synchronized Result<Float> getFromAppDatabase(String key, Float def) {

        if (fallback != null) {
            Result<String> result = fallback.findKey(key);
            if (result.isFound()) {
                String val = result.getValue();

                boolean found = false;
                // On blank or unparsable text the default is kept and found stays false.
                Float rval = def;
                if (AppUtils.hasText(val)) {
                    try {
                        // Values beyond float range parse to infinity rather than failing, so
                        // found is true for them.
                        rval = Float.parseFloat(val);
                        found = true;
                    } catch (NumberFormatException e) {
                        // no op, found stays false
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
    public synchronized Result<Float> getFromResources(String key, Float def) {
        boolean found = false;
        Float rval = def;

        // lookup the ID, the value is stored as a string resource
        int id = ResourceLookup.getResourceId("string", key);
        if (id > 0) {
            String v = context.getResources().getString(id);
            if (!TextUtils.isEmpty(v)) {
                try {
                    rval = Float.valueOf(v);
                    found = true;
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // setup the result
        return new Result<>(key, SettingSource.RESOURCE, rval, found);
    }

    @Override
    public synchronized Result<Float> getFromDatabase(String key, Float def) {
        boolean found = false;
        Float rval = def;

        // ready?
        if (store != null && store.isReady()) {
            try {

                // lookup as String
                String v = store.getString(key);
                // Empty or null text leaves the default and found false.
                if (!TextUtils.isEmpty(v)) {
                    // A NumberFormatException here is caught below and leaves found false.
                    rval = Float.valueOf(v);
                    found = true;
                }
            } catch (NumberFormatException e) {
                // no op, found stays false
            } catch (KeyValueStore.StoreException e) {
                // Store failures are logged only; the default comes back with found false.
                Logger.d("FloatSettings", e.getMessage());
            }
        }

        // setup result
        return new Result<>(key, SettingSource.DATABASE, rval, found);
    }
}
