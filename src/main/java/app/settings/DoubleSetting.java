package app.settings;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.content.KeyValueStore;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;

import app.database.AppSettings;

/**
 * The double setting source helper class
 */
public class DoubleSetting implements SettingSource<Double> {

    /**
     * The local database association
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
     * @param fallback  the local database with app settings
     */
    public DoubleSetting(Context context, KeyValueStore store, AppSettings fallback) {
        this.context = context;
        this.store = store;
        this.fallback = fallback;
    }

    @Override
    public synchronized Result<Double> getFromAppDatabase(String key, Double def) {
        if (fallback != null) {
            Result<String> result = fallback.findKey(key);
            if (result.isFound()) {
                // get the value
                String val = result.getValue();

                // parse?
                boolean found = false;
                // The default stays in place when the text is empty or does not parse, and found
                // stays false.
                Double rval = def;
                if (AppUtils.hasText(val)) {
                    try {
                        // Double.parseDouble accepts forms such as "NaN", "Infinity" and a
                        // trailing "d", and trims surrounding whitespace.
                        rval = Double.parseDouble(val);
                        found = true;
                    } catch (NumberFormatException e) {
                        // no op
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
    public synchronized Result<Double> getFromResources(String key, Double def) {
        boolean found = false;
        Double rval = def;

        // lookup the ID, the value is stored as a string resource
        int id = ResourceLookup.getResourceId("string", key);
        if (id > 0) {
            String v = context.getResources().getString(id);
            // An empty string resource counts as not found rather than as a parse failure.
            if (!TextUtils.isEmpty(v)) {
                try {
                    rval = Double.valueOf(v);
                    found = true;
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // setup the result
        return new Result<>(key, SettingSource.RESOURCE, rval, found);
    }

    @Override
    public synchronized Result<Double> getFromDatabase(String key, Double def) {
        boolean found = false;
        Double rval = def;

        // ready?
        if (store != null && store.isReady()) {
            try {

                // lookup as String
                String v = store.getString(key);
                // Empty or null text leaves the default and found false without reaching the
                // parser.
                if (!TextUtils.isEmpty(v)) {
                    rval = Double.valueOf(v);
                    found = true;
                }
            } catch (NumberFormatException e) {
                // no op, found stays false
            } catch (KeyValueStore.StoreException e) {
                // Store failures are logged only; the default comes back with found false.
                Logger.d("DoubleSettings", e.getMessage());
            }
        }

        // setup result
        return new Result<>(key, SettingSource.DATABASE, rval, found);
    }
}
