/*
 * Reads map regions from the map_region table of DatabaseManager's database and keeps the user's
 * region and map type in the current event's Prefs. Every query first checks that the table
 * exists. Without it, cursor queries return empty cursors that still carry the expected columns
 * and number queries return -1, so screens keep working without map data. Venue serials pass
 * through resolveSerial into the flag lookups, and the saved current region drives getCurrentKey.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.selbero.azimov.model.MapType;
import com.selbero.azimov.util.AllowedCursorHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The map regions of the event database (map_region: a venue's floors and areas, each with its
 * map graphic, position and zoom) and the region the user has selected, kept per event.
 */
public final class MapDb {

    /**
     * Also the name checked for existence before every query.
     */
    static final String TABLE = "map_region";

    private static final String PREF_CURRENT_REGION = "map_current_region";
    private static final String PREF_SELECTED_REGION = "map_selected_region";
    private static final String PREF_MAP_TYPE = "map_type";

    /** The columns of a region row, in the order the region queries give them. */
    public static final List<String> regionColumns = Collections.unmodifiableList(Arrays.asList(
            "_id", "map_region.name", "map_region.subtitle", "map_region.key",
            "map_region.zoom_level", "map_region.gps_lat", "map_region.gps_long",
            "map_region.min_zoom", "map_region.max_zoom", "map_region.is_layer",
            "map_region.is_meridian"));

    /** The columns of the region list. */
    public static final Columns columns = new Columns(regionColumns);

    /**
     * Selects the columns of regionColumns in the same order, with serial aliased to _id as
     * Android cursor adapters expect.
     */
    private static final String SELECT = "SELECT map_region.serial AS _id, map_region.name,"
            + " map_region.subtitle, map_region.key, map_region.zoom_level, map_region.gps_lat,"
            + " map_region.gps_long, map_region.min_zoom, map_region.max_zoom, map_region.is_layer,"
            + " map_region.is_meridian FROM map_region";

    /** Column positions by name. */
    public static final class Columns {
        private final List<String> names;

        Columns(List<String> names) {
            this.names = names;
        }

        /**
         * Gives -1 for an unknown name, as List.indexOf does.
         */
        public int columnIndexOf(String name) {
            return names.indexOf(name);
        }
    }

    private MapDb() {
    }

    private static AllowedCursorHelper database() {
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        // Null both when there is no database and when it lacks the region table, so callers need
        // only one check.
        return db != null && AllowedCursorHelper.hasTable(db, TABLE) ? db : null;
    }

    private static Cursor query(String where, String... args) {
        AllowedCursorHelper db = database();
        if (db == null) {
            // Without the table the result is an empty cursor that still has the region columns,
            // so column lookups on it succeed.
            return new MatrixCursor(regionColumns.toArray(new String[0]));
        }
        // Regions are always ordered by sort_order and then name, the same order
        // getDefaultRegionKey uses to pick the first region.
        return db.rawQuery(SELECT + (where == null ? "" : " WHERE " + where) + " ORDER BY map_region.sort_order, map_region.name", args);
    }

    private static long queryLong(String sql, String... args) {
        AllowedCursorHelper db = database();
        if (db == null) {
            return -1L;
        }
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor == null) {
            return -1L;
        }
        try {
            // -1 covers no database, no cursor, no row and a NULL value alike.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : -1L;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return all rows of the region (every column of map_region)
     */
    public static Cursor queryMapRegion(long serial) {
        AllowedCursorHelper db = database();
        if (db == null) {
            // Without the table the empty cursor has only a serial column, unlike the region
            // columns that query gives.
            return new MatrixCursor(new String[]{"serial"});
        }
        return db.rawQuery("SELECT * FROM map_region WHERE serial = ?", new String[]{String.valueOf(serial)});
    }

    /**
     * @return the region row of the serial, in the columns of {@link #regionColumns}
     */
    public static Cursor getMapRegionCursor(long serial) {
        return query("map_region.serial = ?", String.valueOf(serial));
    }

    /**
     * @return the region a venue lies in, the venue's serial when it names no region
     */
    public static long resolveSerial(long venueSerial) {
        long region = queryLong("SELECT map_region FROM venue WHERE serial = ?", String.valueOf(venueSerial));
        // A venue whose map_region is missing, NULL or not positive resolves to its own serial:
        // venue 12 with map_region 3 gives 3, and with NULL it gives 12.
        return region > 0 ? region : venueSerial;
    }

    /**
     * @return a loader of the region list
     */
    public static Loader<Cursor> createLoader(Context context) {
        // Every start forces a fresh background load; no result is kept between starts.
        return new AsyncTaskLoader<Cursor>(context) {
            @Override
            public Cursor loadInBackground() {
                return query(null);
            }

            @Override
            protected void onStartLoading() {
                forceLoad();
            }
        };
    }

    public static int getRegionCount() {
        long count = queryLong("SELECT COUNT(*) FROM map_region");
        // The -1 of a missing table becomes a count of 0.
        return count < 0 ? 0 : (int) count;
    }

    /**
     * @return the graphic key of the first region
     */
    public static String getDefaultRegionKey() {
        AllowedCursorHelper db = database();
        if (db == null) {
            return null;
        }
        return db.queryString("SELECT key FROM map_region ORDER BY sort_order, name LIMIT 1");
    }

    /**
     * @return the graphic key of the current region, else of the first one
     */
    public static String getCurrentKey() {
        AllowedCursorHelper db = database();
        if (db != null) {
            // With no current region saved, the lookup uses -1 and finds no row, so the key of the
            // first region is returned.
            Cursor cursor = db.rawQuery("SELECT key FROM map_region WHERE serial = ?",
                    new String[]{String.valueOf(getCurrentRegionSerial())});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return getDefaultRegionKey();
    }

    private static boolean flag(String column, long serial) {
        // Only a stored value of exactly 1 is true; 0, NULL, any other number or a missing region
        // give false.
        return queryLong("SELECT " + column + " FROM map_region WHERE serial = ?", String.valueOf(serial)) == 1L;
    }

    /**
     * @return whether the venue's region is drawn as a layer over the geographic map
     */
    public static boolean isLayerVenue(long venueSerial) {
        // The venue is mapped to its region first, so the flag comes from the region's row.
        return flag("is_layer", resolveSerial(venueSerial));
    }

    /**
     * @return whether the region is shown on the indoor map
     */
    public static boolean isMeridianRegion(long serial) {
        return flag("is_meridian", serial);
    }

    public static long getCurrentRegionSerial() {
        return Prefs.getInstance().get(PREF_CURRENT_REGION, -1L);
    }

    public static void setCurrentRegionSerial(long serial) {
        Prefs.getInstance().put(PREF_CURRENT_REGION, serial);
    }

    public static long getSelectedRegionSerial() {
        // Returns the current region, the same as getCurrentRegionSerial; the value saved under
        // PREF_SELECTED_REGION is read by getSelectedRegionId.
        return getCurrentRegionSerial();
    }

    /**
     * @return the region chosen in the region list
     */
    public static long getSelectedRegionId() {
        return Prefs.getInstance().get(PREF_SELECTED_REGION, -1L);
    }

    public static void setRegionId(long regionId) {
        Prefs.getInstance().put(PREF_SELECTED_REGION, regionId);
        // Choosing a region in the list also makes it the current one, so getCurrentKey follows
        // the choice.
        setCurrentRegionSerial(regionId);
    }

    public static MapType getSavedMapType() {
        String saved = Prefs.getInstance().getString(PREF_MAP_TYPE, MapType.gmap.name());
        // A saved name that is no longer a MapType constant falls back to gmap instead of
        // throwing.
        try {
            return MapType.valueOf(saved);
        } catch (IllegalArgumentException e) {
            return MapType.gmap;
        }
    }

    public static void saveMapType(MapType type) {
        Prefs.getInstance().put(PREF_MAP_TYPE, type.name());
    }

    /**
     * @return whether the map's attribution is hidden (a setting of the event)
     */
    public static boolean isHideAttribution() {
        Boolean hide = com.selbero.azimov.Settings2.getBoolean("CONFIG_map_hide_attribution", false);
        // A null result counts as false.
        return hide != null && hide;
    }

    /**
     * @return whether the map graphics are bundled with the app, so no download is needed
     */
    public static boolean isPreloaded() {
        Boolean preloaded = com.selbero.azimov.Settings2.getBoolean("CONFIG_map_preloaded", false);
        return preloaded != null && preloaded;
    }

    /**
     * @return the file a downloaded map graphic is kept in
     */
    public static File getGraphicFile(Context context, String graphicName) {
        // Graphics live under maps in the app's internal files directory, not in the cache, so the
        // system does not clear them to free space.
        return new File(new File(context.getFilesDir(), "maps"), graphicName);
    }

    public static boolean hasCachedGraphic(Context context, String graphicName) {
        // Only checks that the file exists, not that it is complete.
        return graphicName != null && getGraphicFile(context, graphicName).exists();
    }

    /**
     * @return whether the indoor map is switched on for the event
     */
    public static boolean isTelroLinSupported() {
        Boolean enabled = com.selbero.azimov.Settings2.getBoolean("CONFIG_map_indoor_enabled", false);
        return enabled != null && enabled;
    }

    /**
     * @return whether the indoor map of the graphic has been downloaded
     */
    public static boolean isTelroLinAvailable(Context context, String key) {
        // Available means only that a cached graphic is named by the key.
        return hasCachedGraphic(context, key);
    }
}
