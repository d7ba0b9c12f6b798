package com.selbero.azimov.content;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.multievent.MultiEventMode;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.ImageCache;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import android.database.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Theme resource cache.
 * <p>
 * The theme table holds images, colors, numbers, flags and strings which can
 * be used to customise the user interface.
 * <p>
 * Each item is accessed via its name; when an item is not present in the
 * theme table, the Android resource of the same name is used instead.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class ThemeResources extends DataObject {

    /**
     * The theme type.
     * <p>
     * Instances of this enumeration correspond to the values of the theme
     * table's type column.
     */
    public static enum ThemeType {
        /**
         * The color type.
         */
        color,
        /**
         * The dimension type.
         */
        dimen,
        /**
         * The font_spec type.
         */
        font_spec,
        /**
         * The font type.
         */
        font,
        /**
         * The image type.
         */
        image,
        /**
         * The size type.
         */
        size,
        /**
         * The string type.
         */
        string,
        /**
         * The flag (boolean) type.
         */
        flag;

        /**
         * Returns null for an empty name or a value matching no constant; valueOf throws for
         * unknown names, so the lookup is wrapped. The lower-casing with a fixed locale means
         * "COLOR" and "Color" both map to color.
         */
        static ThemeType fromString(String t) {
            if (!TextUtils.isEmpty(t)) {
                try {
                    return valueOf(t.toLowerCase(Locale.US));
                } catch (Exception ex) {
                    Logger.warn("Theme", "Unknown theme type " + t);
                }
            }
            return null;
        }
    }

    private static final String[] falseValues = new String[]{
        "0",
        "false",
        "no"
    };
    private static final String[] trueValues = new String[]{
        "1",
        "true",
        "yes"
    };
    // All caches are keyed by theme name and shared across threads, hence the synchronized
    // wrappers. A key mapped to null records a completed lookup that found nothing, so the getters
    // test containsKey before searching again.
    private static final Map<String, Integer> colorCache = Collections.synchronizedMap(new HashMap<String, Integer>());
    private static final Map<String, Float> dimenFloatCache = Collections.synchronizedMap(new HashMap<String, Float>());
    private static final Map<String, Integer> dimenIntCache = Collections.synchronizedMap(new HashMap<String, Integer>());
    private static final Map<String, String> stringCache = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Map<String, Boolean> flagCache = Collections.synchronizedMap(new HashMap<String, Boolean>());
    private static final Map<String, String> imageCache = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Load the pre-main theme entries into the caches.
     */
    public static void loadPreMainTheme() {
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        if (db != null) {
            Cursor c = null;
            try {
                // Only entries flagged pre-main for Android or all platforms are loaded here;
                // other names are resolved lazily through the getters' resource fallback.
                c = db.rawQuery("SELECT name, type, value, resolution FROM theme WHERE (os='android' OR os='all') AND requirement='pre-main'");
                while (c.moveToNext()) {
                    String name = c.getString(0);
                    String type = c.getString(1);
                    String value = c.getString(2);
                    String resolution = c.getString(3);
                    // Rows with an unknown type are skipped rather than failing the whole load.
                    ThemeType eType = ThemeType.fromString(type);
                    if (eType == null) {
                        Logger.info("Theme", "Unrecognised theme type " + type);
                        continue;
                    }
                    switch (eType) {
                        default:
                            break;
                        // An unrecognised flag text is not cached, so a later getBoolean still
                        // falls back to the string cache and resources.
                        case flag:
                            Boolean b = parseBoolean(value);
                            if (b != null) {
                                flagCache.put(name, b.booleanValue());
                            }
                            break;
                        case string:
                            stringCache.put(name, value);
                            break;
                        case image:
                            imageCache.put(name, value);
                            break;
                        case color:
                            // An unparsable color is stored as null, which makes later
                            // getCachedColor calls treat the name as known-absent and skip the
                            // resource lookup.
                            colorCache.put(name, parseColor(value));
                            break;
                        // A dimen value is tried both ways: "12" fills the float and integer
                        // caches, while "1.5" fills only the float cache because Integer.parseInt
                        // rejects it.
                        case dimen:
                            try {
                                Float f = Float.valueOf(value);
                                dimenFloatCache.put(name, f);
                            } catch (NumberFormatException | NullPointerException ex) {
                            }
                            try {
                                int i = Integer.parseInt(value);
                                dimenIntCache.put(name, i);
                            } catch (NumberFormatException ex) {
                            }
                            break;
                    }
                }
            } catch (SQLiteException ex) {
                Logger.warn("Theme", ex.getMessage());
            } finally {
                CursorUtils.closeQuietly(c);
            }
        }
    }

    /**
     * Reset the caches.
     * <p>
     * This method is a counterpart for the loadPreMainTheme method. It
     * flushes the caches by discarding all cached data. The caches
     * will be lazily re-initialised as each value is requested.
     */
    public static void clearCaches() {
        colorCache.clear();
        dimenFloatCache.clear();
        dimenIntCache.clear();
        stringCache.clear();
        flagCache.clear();
        imageCache.clear();
    }

    /**
     * Check whether all remote pre-main theme images are present in the
     * image cache.
     * <p>
     * The check runs in the background; the result is reported via the
     * callback.
     *
     * @param callback Report the result via this callback.
     */
    public static void checkRemoteAssets(final BooleanCallback callback) {
        // Every early exit reports false so the callback is always invoked exactly once.
        if (TextUtils.isEmpty(DatabaseManager.getDatabaseFileName()) == true
                || DatabaseManager.isDatabaseOpen() == false) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        AllowedCursorHelper db = DatabaseManager.getDatabase();
        if (db == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        SQLiteDatabase sdb = db.getSQLiteDatabase();

        // Guards against the open database being a different file from the configured one, in
        // which case its theme rows do not apply.
        if (sdb == null
                || sdb.getPath().contains(DatabaseManager.getDatabaseFileName()) == false) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        if (MultiEventMode.isMultiEventMode()) {
            // Multi-event mode reports no remote assets.
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                AllowedCursorHelper db = DatabaseManager.getDatabase();
                Cursor c = null;
                if (db != null) {
                    if (AllowedCursorHelper.isTableAvailable(db, "theme")) {
                        try {
                            c = db.rawQuery("SELECT value FROM theme WHERE (os='android' OR os='all') AND (value LIKE 'http://%' OR value LIKE 'https://%') AND requirement='pre-main'");
                        } catch (SQLException ex) {
                            // No cursor: reported as no remote assets.
                        }
                    }
                }
                // False when there are no remote rows at all; otherwise true only if every URL is
                // found in the image cache, so one missing image makes the whole result false.
                boolean assets_updated = false;
                if (c != null) {
                    try {
                        if (c.getCount() > 0) {
                            assets_updated = true;
                            while (c.moveToNext()) {
                                String url = c.getString(0);
                                assets_updated &= (ImageCache.getInstance().lookup(url) != null);
                            }
                        }
                    } finally {
                        CursorUtils.closeQuietly(c);
                    }
                }
                return assets_updated;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (callback != null) {
                    // Runs on the main thread; the query itself ran on the network executor.
                    callback.onResult(result);
                }
            }
        }.executeOnExecutor(ThreadManager.getNetwork().getExecutor());
    }

    /**
     * Get the theme resource name for the given Android resource ID.
     * <p>
     * The theme name of a resource is its resource entry name.
     *
     * @param resourceId The Android resource ID
     * @return The corresponding theme resource name.
     */
    public static String getResourceName(int resourceId) {
        return getResourceEntryName(Controller.getAppContext(), resourceId);
    }

    /**
     * Load a bitmap from the ImageCache.
     *
     * @param imageUrl The URL of the requested image, which is used as the key
     *                 to retrieve it from the cache.
     * @return The loaded bitmap, or null if the file is not present in the
     * image cache or if it cannot be loaded as an image for any reason.
     */
    private static Bitmap loadBitmap(String imageUrl) {
        // A null URL, a missing cache file or any decode failure, including an out-of-memory
        // error, yields null.
        if (imageUrl == null) {
            return null;
        }
        File cachedImage = ImageCache.getInstance().getFile(imageUrl);
        if (cachedImage != null) {
            try {
                return ImageLoader.decodeFile(cachedImage.getPath(), ImageLoader.getDefaultOptions());
            } catch (Throwable te) {
                Logger.error("Theme", te.getMessage());
            }
        }
        return null;
    }

    /**
     * Get the URI of a theme image.
     * <p>
     * If the name is of the form "http://" or "https://", the actual URI is
     * returned immediately. Otherwise, an attempt to locate a resource with
     * this name is made.
     *
     * @param name Theme resource name for the image, or the URL of a remote
     *             image.
     * @return The resource URI or URL, as appropriate.
     */
    public static Uri getUri(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Uri result = null;
        // A URL given directly bypasses the cache; a name is first mapped through the image cache,
        // then tried as a drawable resource of the same name.
        if (name.startsWith("http://") || name.startsWith("https://")) {
            result = Uri.parse(name);
        } else {
            String cacheResult = imageCache.get(name);
            if (!TextUtils.isEmpty(cacheResult)) {
                if ((cacheResult.startsWith("http://") || cacheResult.startsWith("https://"))) {
                    result = Uri.parse(cacheResult);
                } else if ((ResourceLookup.getIdentifier("drawable", cacheResult)) > 0) {
                    result = buildResourceUri(cacheResult);
                }
            }
            if (result == null) {
                int id = ResourceLookup.getIdentifier("drawable", name);
                if (id > 0) {
                    result = buildResourceUri(name);
                }
            }
        }
        return result;
    }

    /**
     * Builds a resource-based uri for the specified resource name.
     *
     * @param resourceName The name of the resource.
     * @return A resource-based uri, pointing at the specified drawable resource of the current package.
     */
    private static Uri buildResourceUri(final String resourceName) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(Controller.getAppContext().getPackageName())
                .appendPath("drawable")
                .appendPath(resourceName)
                .build();
    }

    /**
     * Get a theme string.
     *
     * @param name The theme name of the string.
     * @return The string, or null if absent.
     */
    public static String getString(String name) {
        return lookupString(name, true);
    }

    /**
     * Get a theme flag value.
     *
     * @param name The name of the flag.
     * @param def  The default value to be used if the flag is absent. The
     *             result of the lookup is cached, so callers must provide the
     *             same default on each call!
     * @return The flag, or the default value.
     */
    public static boolean getBoolean(String name, boolean def) {
        Boolean result = flagCache.get(name);
        // A stored null is never written here, since def keeps the resource lookup from returning
        // null in practice; the result is therefore fixed by the first caller's default. A flag
        // held as theme string text such as "yes" is also honoured.
        if (result == null && flagCache.containsKey(name) == false) {
            result = parseBoolean(stringCache.get(name));
            if (result == null) {
                result = ResourceLookup.getBoolean(name, def);
            }
            flagCache.put(name, result);
        }
        // Covers a null result, though the cached value is normally non-null.
        return (result == null ? def : result);
    }

    /**
     * Get the float value of a resource.
     *
     * @param ctx        The Context object.
     * @param identifier The identifier of the resource.
     * @return The floating value of the resource.
     */
    private static float getDimensionFromResource(Context ctx, int identifier) {
        TypedValue result = new TypedValue();
        // The resource is resolved through references; getFloat reads the raw value, which is
        // meaningful only for float-typed resources.
        ctx.getResources().getValue(identifier, result, true);
        return result.getFloat();
    }

    /**
     * Get a float value from the theme, or from the given resource.
     *
     * @param name       The name of the theme value.
     * @param identifier The identifier of the fallback resource.
     * @return The floating value.
     */
    public static float getFloat(String name, int identifier) {
        Float result = getCachedFloat(name, true);
        if (result == null) {
            result = getDimensionFromResource(Controller.getAppContext(), identifier);
        }
        return result.floatValue();
    }

    /**
     * Get a dimension value from the theme, falling back to the converted
     * pixel size of the given dimension resource.
     *
     * @param name       The name of the theme value.
     * @param identifier The identifier of the fallback dimension resource.
     * @return The floating value of the dimension.
     */
    public static float getDimension(String name, int identifier) {
        // The resource is read before the theme lookup, so an invalid identifier throws even when
        // the theme has a value.
        return getFloatOrDefault(name, AppUtils.convertPixelSize((float) Controller.getAppContext().getResources().getDimensionPixelSize(identifier)));
    }

    /**
     * Get a cached floating point dimension value.
     *
     * @param name          The name of the float.
     * @param allowResource If true, look up the internal resources when the
     *                      value is not cached.
     * @return The floating point value, or null if no value is present.
     */
    public static Float getCachedFloat(String name, boolean allowResource) {
        Float result = dimenFloatCache.get(name);
        // The first miss caches its outcome, so a later call with allowResource true cannot find a
        // resource if the first call passed false for that name, and vice versa.
        if (result == null && dimenFloatCache.containsKey(name) == false) {
            if (allowResource) {
                result = ResourceLookup.getFloat(name);
            }
            dimenFloatCache.put(name, result);
        }
        return result;
    }

    /**
     * Get a cached integer dimension value.
     *
     * @param name          The name of the integer.
     * @param allowResource If true, look up the internal resources when the
     *                      value is not cached.
     * @return The integer value, or null if no value is present.
     */
    public static Integer getCachedInteger(String name, boolean allowResource) {
        Integer result = dimenIntCache.get(name);
        // Same first-call caching rule as getCachedFloat applies here.
        if (result == null && dimenIntCache.containsKey(name) == false) {
            if (allowResource) {
                result = ResourceLookup.getInteger(name);
            }
            dimenIntCache.put(name, result);
        }
        return result;
    }

    /**
     * Get a theme float value, or the given default.
     *
     * @param name          The name of the resource.
     * @param defaultResult The default value for the dimension.
     * @return The floating-point value to be used for the resource.
     */
    public static float getFloatOrDefault(String name, float defaultResult) {
        Float result = getCachedFloat(name, true);
        if (result == null) {
            result = defaultResult;
        }
        return result.floatValue();
    }

    /**
     * Get a theme integer value, or the given default.
     *
     * @param name          The resource value name.
     * @param defaultResult The default result for the integer.
     * @return The integer value to be used.
     */
    public static int getIntegerOrDefault(String name, int defaultResult) {
        Integer result = getCachedInteger(name, true);
        if (result == null) {
            result = defaultResult;
        }
        return result.intValue();
    }

    /**
     * Get a theme integer, falling back to the given integer resource.
     *
     * @param name       The name of the integer resource.
     * @param identifier The identifier of the integer resource.
     * @return The integer value for the resource.
     */
    public static int getIntegerResource(String name, int identifier) {
        // Throws Resources.NotFoundException for an invalid identifier before the theme is
        // consulted.
        int defValue = Controller.getAppContext().getResources().getInteger(identifier);
        return getIntegerOrDefault(name, defValue);

    }

    /**
     * Get a theme integer named after the given integer resource, falling
     * back to the resource value.
     *
     * @param identifier The identifier of the integer resource.
     * @return The integer value for the resource.
     */
    public static int getInteger(int identifier) {
        int defValue = Controller.getAppContext().getResources().getInteger(identifier);
        return getIntegerOrDefault(getResourceName(identifier), defValue);
    }

    /**
     * Get a configurable integer result, if set.
     *
     * @param name       The name of the integer resource
     * @param defaultRes The integer resource used if this theme value is
     *                   unset.
     * @return The integer resource result.
     */
    public static int getIntegerByName(Context ctx, String name, int defaultRes) {
        // The context argument is not used; the application context is.
        return getIntegerResource(name, defaultRes);
    }

    /**
     * Get a string corresponding to the given key.
     *
     * @param name       The string key.
     * @param allowFixed If true, check the internal resources for a matching
     *                   string if the DB returns no result. If false, return
     *                   null.
     * @return The mapped string.
     */
    public static String lookupString(String name, boolean allowFixed) {
        String result = stringCache.get(name);
        if (result == null && stringCache.containsKey(name) == false) {
            // The same first-call caching applies: a miss with allowFixed false is remembered as
            // null.
            if (allowFixed && result == null) {
                result = ResourceLookup.getString(name);
            }
            stringCache.put(name, result);
        }
        return result;
    }

    /**
     * Get a cached color value.
     *
     * @param ctx           Android context instance.
     * @param name          The name of the theme resource.
     * @param allowResource If true, look up the internal resources when the
     *                      value is not cached.
     * @return The color, or null if no value is present.
     */
    public static Integer getCachedColor(Context ctx, String name, boolean allowResource) {
        Integer result = colorCache.get(name);
        if (result == null && colorCache.containsKey(name) == false) {
            if (allowResource) {
                result = ResourceLookup.getColorByName(ctx, name);
            }
            colorCache.put(name, result);
        }
        return result;
    }

    /**
     * Get the color result, or fall back to the value given in the R.
     *
     * @param context    Android context instance required to access internal
     *                   resources.
     * @param identifier The identifier of the color resource.
     * @return The Color for the given resource.
     */
    public static int getColor(Context context, int identifier) {
        String name = getResourceName(identifier);
        // Resources are not searched by name here because the identifier's own value is the
        // fallback.
        Integer ret = getCachedColor(context, name, false);
        if (ret == null) {
            ret = ContextCompat.getColor(context, identifier);
        }
        return ret.intValue();
    }

    /**
     * Parse a setting as an integer colour value.
     *
     * @param color A string containing the hex value of the colour, with or
     *              without the leading '#' character.
     * @return Integer 32-bit colour value, or null if it cannot be parsed.
     */
    public static Integer parseColor(String color) {
        if (color == null) {
            return null;
        }
        String parseColor = color;
        // "ff0000" becomes "#ff0000"; Color.parseColor accepts only 6 or 8 hex digits after '#',
        // so other lengths give null.
        if (!parseColor.startsWith("#")) {
            parseColor = "#" + parseColor;
        }
        try {
            return Color.parseColor(parseColor);
        } catch (IllegalArgumentException ex) {
            Logger.warn("Theme", "parseColor:" + ex.getMessage());
        }
        return null;
    }

    /**
     * Parse a setting as a boolean value.
     *
     * @param set The setting value.
     * @return 'true' or 'false', or null if unset or unrecognised.
     */
    private static Boolean parseBoolean(String set) {
        // Matching ignores case, so "YES" and "False" are recognised; anything else, including
        // "2", gives null.
        if (AppUtils.hasText(set)) {
            for (String t : trueValues) {
                if (set.equalsIgnoreCase(t)) {
                    return Boolean.TRUE;
                }
            }
            for (String f : falseValues) {
                if (set.equalsIgnoreCase(f)) {
                    return Boolean.FALSE;
                }
            }
        }
        return null;
    }

    /**
     * Get a drawable.
     * <p>
     * The name may be a colour value, one of the names defined in the theme
     * table, or (if allowed) the name of a drawable or color resource.
     * Colour values may be prefixed with '#' or '0x' and must be followed by
     * the hex representation of the colour.
     *
     * @param name           The drawable descriptor.
     * @param allowResources If true, fall back to the internal resources.
     * @return The associated drawable.
     */
    public static Drawable getDrawableByName(String name, boolean allowResources) {
        Context ctx = Controller.getAppContext();

        Drawable ret = null;

        if (!TextUtils.isEmpty(name)) {
            // "0xff0000" becomes "#ff0000". Every "0x" in the name is replaced, and a parse
            // failure returns null immediately without trying resources.
            if ((name.startsWith("#") || name.startsWith("0x"))) {
                String cval = name.replace("0x", "#");
                try {
                    return new ColorDrawable(Color.parseColor(cval));
                } catch (IllegalArgumentException ex) {
                    Logger.warnWithThrowable("Theme", "Illegal color", ex);
                    return null;
                }
            }

            // A theme image takes priority over a theme color of the same name.
            String imgUrl = imageCache.get(name);
            if (imgUrl != null) {
                ret = loadDrawable(ctx, imgUrl);
            }
            if (ret == null) {
                Integer color = colorCache.get(name);
                if (color != null) {
                    ret = new ColorDrawable(color);
                }
            }
        }

        // This runs even for an empty or null name, relying on ResourceLookup to handle it.
        if (allowResources == true) {
            if (ret == null) {
                ret = ResourceLookup.getDrawable(ctx, name);
            }
            if (ret == null) {
                Integer defaultColor = ResourceLookup.getColorByName(ctx, name);
                // A resource color of 0, fully transparent black, is treated as absent.
                if (defaultColor != null && defaultColor != 0) {
                    ret = new ColorDrawable(defaultColor);
                }
            }
        }

        return ret;
    }

    /**
     * Load a drawable from the ImageCache or the drawable resources.
     *
     * @param ctx      Caller's context reference.
     * @param imageUrl The URL of the requested image, which is used as the key
     *                 to retrieve it from the cache, or a resource name.
     * @return The loaded drawable, or null if it cannot be loaded.
     */
    private static Drawable loadDrawable(Context ctx, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        Drawable drawable = null;
        if ((imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
            Bitmap b = loadBitmap(imageUrl);
            if (b != null) {
                drawable = ImageLoader.toDrawable(ctx, b);
            }
        } else {
            drawable = ResourceLookup.getDrawable(ctx, imageUrl);
        }
        return drawable;
    }

    /**
     * Get a resource drawable.
     * <p>
     * If theme entries for the resource's states are found, a state drawable
     * built from them is returned. Otherwise, the drawable resource is loaded.
     *
     * @param context    Context for this theme reference.
     * @param drawableId The drawable id resx value
     * @return The drawable with this identifier, or the default from the
     * resources.
     */
    public static Drawable getDrawable(Context context, int drawableId) {
        String name = getResourceName(drawableId);
        // Only theme entries are considered for the states, not resources, so an unthemed resource
        // loads unchanged.
        Drawable dr = createStateDrawable(name, false);
        if (dr == null) {
            try {
                // A missing resource leaves the result null instead of throwing.
                dr = ContextCompat.getDrawable(context, drawableId);
            } catch (Resources.NotFoundException e) {

            }
        }
        return dr;
    }

    /**
     * Create a state drawable from a resx.
     * <p>
     * The drawable will be created by using the resName argument as a lookup
     * key. If resName is "foo", the following lookups will be performed:
     * foo_pressed, foo_checked, foo_selected, foo_focused, foo_disabled, foo_normal.
     * <p>
     * If none of these is found, a null result will be returned.
     *
     * @param resName    The base name of the drawables to load.
     * @param allowFixed Allow retrieval from R resx.
     * @return The state list drawable for this resx, or null.
     */
    public static StateListDrawable createStateDrawable(String resName, boolean allowFixed) {
        boolean has_states = false;
        StateListDrawable sd = new StateListDrawable();

        Drawable d = getDrawableByName(resName + "_pressed", allowFixed);
        if (d != null) {
            sd.addState(new int[]{android.R.attr.state_pressed}, d);
            has_states = true;
        }
        d = getDrawableByName(resName + "_checked", allowFixed);
        if (d != null) {
            sd.addState(new int[]{android.R.attr.state_checked}, d);
            has_states = true;
        }
        d = getDrawableByName(resName + "_selected", allowFixed);
        if (d != null) {
            sd.addState(new int[]{android.R.attr.state_selected}, d);
            has_states = true;
        }
        d = getDrawableByName(resName + "_focused", allowFixed);
        if (d != null) {
            sd.addState(new int[]{android.R.attr.state_focused}, d);
            has_states = true;
        }
        d = getDrawableByName(resName + "_disabled", allowFixed);
        if (d != null) {
            // A negative attribute matches when the view is not enabled.
            sd.addState(new int[]{-android.R.attr.state_enabled}, d);
            has_states = true;
        }
        d = getDrawableByName(resName + "_normal", allowFixed);
        if (d != null) {
            sd.addState(new int[]{}, d);
            has_states = true;
        }
        if (has_states == false) {
            return null;
        }

        return sd;
    }

    /**
     * Get the resource entry name from the resources table.
     *
     * @param resId The resx id.
     * @return The name of the resource, or null if there is no context.
     */
    public static String getResourceEntryName(Context ctx, int resId) {
        if (ctx != null) {
            return ctx.getResources().getResourceEntryName(resId);
        } else {
            return null;
        }
    }

    /**
     * Get the resource type name from the resources table.
     *
     * @param resourceId The resx id.
     * @return The Type of the resource from the resource table.
     */
    public static String getResourceTypeName(Context ctx, int resourceId) {
        // Unlike getResourceEntryName, a null context is not handled here.
        return ctx.getResources().getResourceTypeName(resourceId);
    }

    /**
     * Tint a drawable with a given tint color.
     *
     * @param ctx               Context instance
     * @param drawable          The drawable to tint
     * @param tintColorRes The color resource of the tint
     */
    public static void tintDrawable(Context ctx, Drawable drawable, int tintColorRes) {
        // tintColorRes is a color resource ID resolved through the theme, not a color value.
        int tintColor = getColor(ctx, tintColorRes);
        ColorUtils.tint(drawable, tintColor);
    }

    /**
     * A DrawableBuilder class, used to retrieve drawables from the theme
     * table or the resources.
     * <p>
     * For each key, the form prefix + key + suffix is looked up first, then
     * the bare key. If no key yields a drawable, the drawable or color
     * resource given with withResource is used.
     */
    public static class DrawableBuilder {

        private ArrayList<String> keys;
        private String resourceName;

        private Context context;
        private String prefix;
        private String suffix;
        private int resourceId;
        private int tintColor;

        private DrawableBuilder(Context context) {
            keys = new ArrayList<>();
            prefix = "";
            suffix = "";
            this.context = context;
        }

        /**
         * Create a DrawableBuilder instance from a given context.
         *
         * @param context The context used for resolving the drawable resource id
         * @return A DrawableBuilder instance, ready to be used.
         */
        public static DrawableBuilder of(Context context) {
            return new DrawableBuilder(context);
        }

        /**
         * Create a DrawableBuilder instance from a given resource id.
         *
         * @param resourceId The id of the resource
         * @return A DrawableBuilder instance, ready to be used.
         */
        public static DrawableBuilder ofResource(int resourceId) {
            DrawableBuilder builder = new DrawableBuilder(Controller.getAppContext());
            builder.withResource(resourceId);
            return builder;
        }

        /**
         * Create a DrawableBuilder instance from a given named resource.
         *
         * @param name The name of the resource
         * @return A DrawableBuilder instance, ready to be used.
         */
        public static DrawableBuilder ofName(String name) {
            DrawableBuilder builder = new DrawableBuilder(Controller.getAppContext());
            builder.withKey(name);
            return builder;
        }

        /**
         * Set the resource prefix used for resolution.
         *
         * @param prefix The prefix of the resource key to be scanned
         * @return This builder instance
         */
        public DrawableBuilder withPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        /**
         * Set the resource (from the resources bundle) to be scanned.
         *
         * @param resId The resource id to be included in the scan keys
         * @return This builder instance
         */
        public DrawableBuilder withResource(int resId) {
            resourceId = resId;
            // An ID of 0 adds no key and leaves resourceName null.
            if (resourceId != 0) {
                resourceName = getResourceName(resId);
                keys.add(resourceName);
            }
            return this;
        }

        /**
         * Tint the resolved drawable to the given color
         *
         * @param tintColor If a drawable is resolved, it will be given a tintColor value
         * @return This builder instance
         */
        public DrawableBuilder withTint(int tintColor) {
            this.tintColor = tintColor;
            return this;
        }

        /**
         * Set the resource suffix resolution for scanning.
         *
         * @param suffix The scan suffix
         * @return This builder instance
         */
        public DrawableBuilder withSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        /**
         * Include a resource name to the scan keys.
         *
         * @param name The resource name
         * @return This builder instance
         */
        public DrawableBuilder withKey(String name) {
            keys.add(name);
            return this;
        }

        /**
         * Build the drawable to be returned.
         * <p>
         * Each key is scanned as prefix + key + suffix and then as the bare
         * key. If nothing is found, the drawable or color resource is used.
         * A found drawable is tinted if a tint color is set.
         *
         * @return A drawable instance, which may be null if nothing was found.
         */
        public Drawable build() {
            if (context == null) {
                context = Controller.getAppContext();
            }

            final String resourceTypeName = resourceId != 0 ? getResourceTypeName(context, resourceId) : null;

            Drawable drawable = null;

            for (String key : keys) {

                // A null prefix or suffix set through the setters is treated as empty.
                prefix = prefix == null ? "" : prefix;
                suffix = suffix == null ? "" : suffix;

                String name = prefix + key + suffix;
                drawable = getDrawableByName(name, true);
                if (drawable == null) {
                    // try the bare key; the resources are only consulted for
                    // color resources or when no resource name is set
                    boolean exactMatch = !TextUtils.equals(resourceTypeName, "color") && resourceName != null;

                    drawable = getDrawableByName(key, !exactMatch);
                }
                // if found on this iteration, break
                if (drawable != null) {
                    break;
                }
            }

            // Only drawable and color resource types are supported; any other type yields null.
            if (drawable == null && resourceId != 0) {
                if (TextUtils.equals(resourceTypeName, "drawable")) {
                    drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resourceId);
                } else if (TextUtils.equals(resourceTypeName, "color")) {
                    Integer color = ResourceLookup.getColorById(context, resourceId);
                    if (color != null) {
                        drawable = new ColorDrawable(color);
                    }
                }
            }

            if (drawable != null && tintColor != 0) {
                // Wrapping and mutating keep the tint off the shared drawable state of other users
                // of the same resource.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), tintColor);
            }

            return drawable;
        }

    }
    
    /**
     * A ColorBuilder class, used to retrieve colors from the theme table or
     * the resources.
     * <p>
     * For each key, the form prefix + key + suffix is looked up first (if a
     * prefix or suffix is set), then the bare key. The next key in the chain
     * is scanned if nothing is found.
     */
    public static class ColorBuilder {

        private ArrayList<String> keys;

        private Context context;
        private String prefix;
        private String suffix;
        private int resourceId;

        private ColorBuilder(Context context) {
            keys = new ArrayList<>();
            prefix = "";
            suffix = "";
            this.context = context;
        }

        /**
         * Create a ColorBuilder instance from a given context.
         *
         * @param context The context used for resolving the color resource id
         * @return A ColorBuilder instance, ready to be used.
         */
        public static ColorBuilder of(Context context) {
            return new ColorBuilder(context);
        }

        /**
         * Set the resource prefix used for resolution.
         *
         * @param prefix The prefix of the resource key to be scanned
         * @return This builder instance
         */
        public ColorBuilder withPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        /**
         * Set the (default) resource (from the resources color bundle) to be scanned.
         *
         * @param resId The resource id to be included in the scan keys.
         * @return This builder instance
         */
        public ColorBuilder withResource(int resId) {
            resourceId = resId;
            // Unlike DrawableBuilder, an ID of 0 is not guarded here and is passed to the name
            // lookup.
            keys.add(getResourceName(resId));
            return this;
        }

        /**
         * Resolve the color
         *
         * @return A color value
         * @throws IllegalStateException if no default resource id was provided
         */
        public int getColor() {
            // getColor requires a resource; getColorOrNull does not.
            int localResourceId = resourceId;

            if (localResourceId == 0) {
                throw new IllegalStateException("No default color resource provided");
            }

            Integer color = resolveColor();

            // The lookup calls getColor on the context, which fails on platforms older than API 23
            // and when no context was given.
            // A theme attribute (AttrIds) resolves through the context's theme.
            android.util.TypedValue attr = new android.util.TypedValue();
            return color != null ? color : context.getTheme().resolveAttribute(localResourceId, attr, true) ? attr.data : context.getColor(localResourceId);
        }

        private Integer resolveColor() {
            Integer color = null;
            for (String key : keys) {

                // The prefixed name may search resources, but the bare key searches them only when
                // no default resource is set, so the default resource ID wins over a same-named
                // resource.
                if (!TextUtils.isEmpty(prefix) || !TextUtils.isEmpty(suffix)) {
                    // check for prefixed color
                    color = getCachedColor(context, prefix + key + suffix, true);
                }

                if (color == null) {
                    color = getCachedColor(context, key, resourceId == 0);
                }

                // if found on this iteration, break
                if (color != null) {
                    break;
                }
            }
            return color;
        }

        /**
         * Include a color name to the scan keys.
         *
         * @param key The color resource name
         * @return This builder instance
         * @deprecated Use {@link #withResource(int)} instead.
         */
        @Deprecated
        public ColorBuilder withKey(String key) {
            keys.add(key);
            return this;
        }

        /**
         * Set the resource suffix resolution for scanning.
         *
         * @param suffix The scan suffix
         * @return This builder instance
         */
        public ColorBuilder withSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        /**
         * Returns the color value, even if it is null. Will return null if none of the keys result in a valid color value.
         *
         * @return The resolved color value, or null if the color could not be found.
         */
        public Integer getColorOrNull() {
            Integer color = resolveColor();

            return color != null ? color : ResourceLookup.getColorById(context, resourceId);

        }
    }

    /**
     * A FloatBuilder class, used to retrieve float and integer values from
     * the theme table or the dimension and integer resources.
     * <p>
     * For each key, the form prefix + key + suffix is looked up first (if a
     * prefix or suffix is set), then the bare key. If no key yields a value,
     * the resource given with withResource is used.
     */
    public static class FloatBuilder {

        private ArrayList<String> keys;

        private Context context;
        private String prefix;
        private String suffix;
        private String resourceName;
        private int resourceId;
        private Float fallbackFloat;

        private FloatBuilder(Context context) {
            keys = new ArrayList<>();
            prefix = "";
            suffix = "";
            this.context = context;
        }

        /**
         * Create a FloatBuilder instance from a given context.
         *
         * @param context The context used for resolving the dimension resource id
         * @return A FloatBuilder instance, ready to be used.
         */
        public static FloatBuilder of(Context context) {
            return new FloatBuilder(context);
        }

        /**
         * Set the resource prefix used for resolution.
         *
         * @param prefix The prefix of the resource key to be scanned
         * @return This builder instance
         */
        public FloatBuilder withPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        /**
         * Set the (default) resource to be scanned.
         *
         * @param resId The resource id to be included in the scans keys.
         * @return This builder instance
         */
        public FloatBuilder withResource(int resId) {
            resourceId = resId;
            if (resourceId != 0) {
                resourceName = getResourceEntryName(context, resId);
                keys.add(resourceName);
            }
            return this;
        }

        /**
         * Set the resource suffix resolution for scanning.
         *
         * @param suffix The scan suffix
         * @return This builder instance
         */
        public FloatBuilder withSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        /**
         * Resolves the integer resource.
         *
         * @return A integer resource value, resolved by {@link #resolveFloat() }
         */
        public int getInt() {
            // Throws NullPointerException when no key, fallback or resource yields a value.
            return resolveFloat().intValue();
        }

        /**
         * Get the integer resource value, can be null.
         *
         * @return A Integer value, or null.
         */
        public Integer getInteger() {

            Integer integer = null;

            for (String key : keys) {
                if (!TextUtils.isEmpty(prefix) || !TextUtils.isEmpty(suffix)) {
                    // check for prefixed key
                    integer = getCachedInteger(prefix + key + suffix, true);
                }

                if (integer == null) {
                    // The bare key is read from the float cache and truncated, so a dimen "2.9"
                    // gives 2.
                    Float val = getCachedFloat(key, resourceId == 0);
                    if (val != null) {
                        integer = val.intValue();
                    }
                }

                // if found on this iteration, break
                if (integer != null) {
                    break;
                }
            }

            if (integer == null && resourceId != 0) {
                // Read as an integer resource, while the float getters read the same ID as a
                // dimension; the ID must match the getter used.
                integer = context.getResources().getInteger(resourceId);
            }

            return integer;
        }

        /**
         * Resolves the float value, falling back to the dimension resource.
         *
         * @return A Float value, or null.
         */
        public Float resolveFloat() {
            Float val = null;
            for (String key : keys) {
                if (!TextUtils.isEmpty(prefix) || !TextUtils.isEmpty(suffix)) {
                    // check for prefixed key
                    val = getCachedFloat(prefix + key + suffix, true);
                }

                if (val == null) {
                    val = getCachedFloat(key, resourceId == 0);
                }

                // if found on this iteration, break
                if (val != null) {
                    break;
                }
            }

            if (val == null) {
                // fallbackFloat is never assigned in this class, so this step has no effect.
                val = fallbackFloat;
            }

            if (val == null && resourceId != 0) {
                // Returns raw pixels here, while getFloat converts the pixel size through
                // AppUtils.convertPixelSize.
                val = context.getResources().getDimension(resourceId);
            }

            return val;
        }

        /**
         * Get the float value, falling back to the converted pixel size of
         * the dimension resource.
         *
         * @return A Float value, or null.
         * @see #resolveFloat()
         */
        public Float getFloat() {
            Float val = null;
            for (String key : keys) {
                if (!TextUtils.isEmpty(prefix) || !TextUtils.isEmpty(suffix)) {
                    // check for prefixed key
                    val = getCachedFloat(prefix + key + suffix, true);
                }

                if (val == null) {
                    val = getCachedFloat(key, resourceId == 0);
                }

                // if found on this iteration, break
                if (val != null) {
                    break;
                }
            }

            if (val == null) {
                val = fallbackFloat;
            }

            if (val == null && resourceId != 0) {
                val = AppUtils.convertPixelSize((float) context.getResources().getDimensionPixelSize(resourceId));
            }

            return val;
        }

    }

    /**
     * Theme resources are not loaded as a single data object.
     */
    @Override
    protected void loadFromDatabase() { throw new AbstractMethodError(); }

}
