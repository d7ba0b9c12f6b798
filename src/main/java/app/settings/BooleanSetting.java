package app.settings;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.content.KeyValueStore;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;

import app.database.AppSettings;

/**
 * The boolean setting source helper class
 */
public class BooleanSetting implements SettingSource<Boolean> {

    /**
     * The setting store (if exist)
     */
    private final KeyValueStore store;

    /**
     * The app database
     */
    private AppSettings fallback;

    /**
     * Valid values for true
     */
    private static final String[] TRUE_VALUES = {"1", "true", "yes"};

    /**
     * Valid values for false
     */
    private static final String[] FALSE_VALUES = {"0", "false", "no"};

    /**
     * The way to the context used to lookup resource
     */
    private final Context context;

    /**
     * Creates a new setting source for resources
     *
     * @param context   the context
     * @param store     the key/value store
     * @param fallback the app database
     */
    public BooleanSetting(Context context, KeyValueStore store, AppSettings fallback) {
        this.context = context;
        this.store = store;
        this.fallback = fallback;
    }

    @Override
    public Result<Boolean> getFromAppDatabase(String key, Boolean def) {
        // Without an app database the caller's default comes back with found false.
        if (fallback != null) {
            Result<String> result = fallback.findKey(key);
            if (result.isFound()) {
                // get the string value
                String val = result.getValue();

                // get the result
                Boolean rval = null;
                // Matching is case-insensitive, so "TRUE", "Yes" and "1" all count as true.
                boolean found = false;

                // has value?
                if (AppUtils.hasText(val)) {
                    // check for true values
                    for (String v : TRUE_VALUES) {
                        if (val.equalsIgnoreCase(v)) {
                            rval = true;
                            found = true;
                            break;
                        }
                    }

                    // false values only if no found
                    if (!found) {
                        // This loop has no break, unlike its twin in getFromDatabase; that does
                        // not change the result because each value appears once.
                        for (String v : FALSE_VALUES) {
                            if (val.equalsIgnoreCase(v)) {
                                rval = false;
                                found = true;
                            }
                        }
                    }
                }

                // A row that exists but holds text outside both lists gives the default with found
                // false, so callers treat it as absent.
                if (!found) {
                    rval = def;
                }

                // set the result
                return new Result<>(key, SettingSource.APP_DATABASE, rval, found);
            }
        }

        // no result/not found
        return new Result<>(key, SettingSource.APP_DATABASE, def, false);
    }

    @Override
    public synchronized Result<Boolean> getFromResources(String key, Boolean def) {
        boolean found = false;
        Boolean rval = def;

        // lookup the ID
        int id = ResourceLookup.getResourceId("bool", key);
        // Ids are compared with > 0, the same "no resource" test as the drawable lookup's != 0 for
        // valid resource ids.
        if (id > 0) {
                found = true;
                // Read as a bool resource, so the key must be declared as a boolean, not a string.
                rval = context.getResources().getBoolean(id);
        }

        // setup the result
        return new Result<>(key, SettingSource.RESOURCE, rval, found);
    }

    @Override
    public synchronized Result<Boolean> getFromDatabase(String key, Boolean def) {
        boolean found = false;
        Boolean rval = def;

        // ready?
        if (store != null && store.isReady()) {
            try {

                // lookup as String
                String v = store.getString(key);
                // An empty or null stored string gives the default with found false.
                if (!TextUtils.isEmpty(v)) {
                    // check for true values
                    for (String s : TRUE_VALUES) {
                        if (v.equalsIgnoreCase(s)) {
                            // found true value
                            found = true;
                            rval = true;
                            break;
                        }
                    }

                    // false values only if no found
                    if (!found) {
                        for (String s : FALSE_VALUES) {
                            if (v.equalsIgnoreCase(s)) {
                                // found false value
                                found = true;
                                rval = false;
                                break;
                            }
                        }
                    }
                }
            } catch (KeyValueStore.StoreException e) {
                // A store failure is only logged; the default is returned with found false.
                Logger.d("BooleanSettings", e.getMessage());
            }
        }

        // setup result
        return new Result<>(key, SettingSource.DATABASE, rval, found);
    }
}
