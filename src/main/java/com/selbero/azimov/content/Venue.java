/*
 * Holds a venue as a DataObject whose fields are filled by read from its database row, and builds
 * the loaders for venue lists, map markers and the sessions at a venue. Instance getters call
 * ensureLoaded before returning a field, so the row is read on first use. The static loader
 * factories build a Query string step by step. Each addArg must follow the placeholder it fills,
 * because the arguments are bound in the order they are added.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

/**
 * A venue of the event: its address and, where it has one, its place on the map.
 */
public class Venue extends DataObject {

    public static final String TYPE = "venue";

    private String address;
    /**
     * NaN means the row has no value. hasLocation and getZoomLevel test for it, and 0 is not used
     * for this because 0,0 is filtered separately.
     */
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    private double zoomLevel = Double.NaN;
    /**
     * -1 means no parent; read passes it as the default when parent_ref is empty.
     */
    private long parentId = -1;

    public Venue(long serial) {
        super(TYPE, serial);
    }

    public String getAddress() {
        ensureLoaded();
        return address;
    }

    public double getLatitude() {
        ensureLoaded();
        return latitude;
    }

    public double getLongitude() {
        ensureLoaded();
        return longitude;
    }

    /**
     * @return the serial of the venue that holds this one, or -1
     */
    public long getParentId() {
        ensureLoaded();
        return parentId;
    }

    /**
     * @return whether the venue has coordinates; 0,0 counts as none
     */
    public boolean hasLocation() {
        ensureLoaded();
        // Needs both coordinates, and 0,0 counts as none. For example, 0,0 gives false, while 0,
        // 12.5 gives true because only one coordinate has to differ from 0.
        return !Double.isNaN(latitude) && !Double.isNaN(longitude) && (latitude != 0 || longitude != 0);
    }

    /**
     * Same rule as {@link #hasLocation()} for the columns of a list row: a distance needs the
     * coordinates, so the street alone does not give a location.
     *
     * @return whether the coordinates are set; 0,0 counts as none
     */
    public static boolean hasLocation(Double latitude, Double longitude, String street) {
        // The boxed values can be null for empty columns, so the null checks come first and
        // unboxing never meets null.
        return latitude != null && longitude != null
                && !Double.isNaN(latitude) && !Double.isNaN(longitude)
                && (latitude != 0 || longitude != 0);
    }

    /**
     * @return the venue's coordinates, or null when it has none
     */
    public com.google.android.gms.maps.model.LatLng getLocation() {
        // Uses the same rule as hasLocation, so a 0,0 venue gives null and not a marker at 0,0.
        if (!hasLocation()) {
            return null;
        }
        return new com.google.android.gms.maps.model.LatLng(latitude, longitude);
    }

    /**
     * @return the serial of the event type (an index entry) placed at this venue, or 0 when there is none
     */
    public long dayBadgeTime() {
        com.selbero.azimov.util.AllowedCursorHelper db = getContentDatabase();
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            // Only the first row is used; when several event types share the venue, which one
            // comes first is left to SQLite.
            cursor = db.rawQuery("SELECT serial FROM event_type WHERE venue_ref = ?", new String[]{String.valueOf(getSerial())});
            // A missing cursor, no row or a NULL serial all give 0, as does the SQLException
            // below, so callers only need to test for 0.
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        } catch (android.database.SQLException e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @return the zoom level to show the venue at, null when the venue has none
     */
    public Float getZoomLevel() {
        ensureLoaded();
        // A NaN zoom becomes null so callers can tell "no zoom" from a real value; other values
        // are narrowed to float.
        return Double.isNaN(zoomLevel) ? null : (float) zoomLevel;
    }

    public boolean isValid() {
        return isAvailable();
    }

    @Override
    protected void read(Cursor cursor) {
        super.read(cursor);
        // Fills the fields that the getters return after ensureLoaded; super.read runs first for
        // the fields DataObject keeps.
        address = string(cursor, "address_street");
        latitude = decimal(cursor, "gps_lat");
        longitude = decimal(cursor, "gps_long");
        zoomLevel = decimal(cursor, "zoom_level");
        parentId = number(cursor, "parent_ref", -1);
    }

    @Override
    protected void loadFromDatabase() {
        // Loads the single venue row through DataObject's loadRow, which ends in read above.
        loadRow();
    }

    /**
     * A loader of the venues with a place to show as map markers, by name: rows of _id, name,
     * address_street, gps_lat and gps_long. Only the given venues when ids are given, only those of
     * the map region when one is given (above 0), only those inside the bounds when given, and at
     * most the configured number of pins. The zoom the map is at does not narrow the rows.
     */
    public static CursorLoader queryVenues(Context context, java.util.Set<Long> venueIds, long regionId, float zoom,
                                           com.google.android.gms.maps.model.LatLngBounds bounds) {
        AllowedCursorHelper db = database();
        // Without a database or venue table the loader is empty and no SQL is run.
        if (db == null || !AllowedCursorHelper.hasTable(db, TYPE)) {
            return CursorLoader.empty(context);
        }
        Query query = new Query("SELECT venue.serial AS _id, venue.name AS name, venue.address_street AS address_street,"
                + " venue.gps_lat AS gps_lat, venue.gps_long AS gps_long FROM venue"
                + " WHERE venue.gps_lat IS NOT NULL AND venue.gps_long IS NOT NULL AND (venue.gps_lat != 0 OR venue.gps_long != 0)");
        if (venueIds != null) {
            // The ids are put into the SQL text and not bound. They are Longs, so the text holds
            // only numbers.
            query.append(" AND venue.serial IN (" + android.text.TextUtils.join(",", venueIds) + ")");
        }
        if (regionId > 0) {
            query.append(" AND venue.map_region = ?").addArg(regionId);
        }
        if (bounds != null) {
            // The four arguments follow the order of the placeholders: south and north latitude,
            // then west and east longitude.
            query.append(" AND venue.gps_lat BETWEEN ? AND ? AND venue.gps_long BETWEEN ? AND ?")
                    .addArg(bounds.southwest.latitude).addArg(bounds.northeast.latitude)
                    .addArg(bounds.southwest.longitude).addArg(bounds.northeast.longitude);
        }
        // LIMIT is bound last because its placeholder is the last in the SQL. The pins are sorted
        // by name, so the cap keeps the first ones alphabetically.
        query.append(" ORDER BY venue.name LIMIT ?").addArg(app.config.AppConfig.getMapMaxPins());
        return new CursorLoader(context, query);
    }

    /**
     * A loader of the venues of the given ids, by name: rows of _id, name, subtitle and
     * picture_url (none for no ids).
     */
    public static CursorLoader createLoader(Context context, java.util.Set<Long> venueIds) {
        AllowedCursorHelper db = database();
        if (db == null || !AllowedCursorHelper.hasTable(db, TYPE)) {
            return CursorLoader.empty(context);
        }
        Query query = new Query("SELECT venue.serial AS _id, venue.name AS name, venue.subtitle AS subtitle,"
                + " venue.picture_url AS picture_url FROM venue WHERE venue.serial IN ("
                + android.text.TextUtils.join(",", venueIds) + ") ORDER BY venue.name");
        return new CursorLoader(context, query);
    }

    /**
     * A loader of the venues of a venue category and of the categories below it (every venue for
     * a category of -1), by name: rows of _id, name, subtitle and picture_url.
     */
    public static CursorLoader createLoader(Context context, long categorySerial) {
        AllowedCursorHelper db = database();
        if (db == null || !AllowedCursorHelper.hasTable(db, TYPE)) {
            return CursorLoader.empty(context);
        }
        Query query = new Query("SELECT venue.serial AS _id, venue.name AS name, venue.subtitle AS subtitle,"
                + " venue.picture_url AS picture_url FROM venue");
        // For -1, or when the links table is missing, no WHERE is added and every venue is listed.
        if (categorySerial != -1 && AllowedCursorHelper.hasTable(db, "venue_venue_category_links")) {
            Address category = new Address(categorySerial);
            // The venue serials of the category come from Address, as the category and the
            // categories below it.
            java.util.Set<Long> ids = category.getVenueIds(context);
            query.append(" WHERE venue.serial IN (" + android.text.TextUtils.join(",", ids) + ")");
        }
        query.append(" ORDER BY venue.name");
        return new CursorLoader(context, query);
    }

    /**
     * A loader of the favorite venues, by name: rows of _id, name, subtitle and picture_url.
     */
    @Override
    public CursorLoader getFavoritesLoader(Context context) {
        // Unlike the other loaders, this one runs without checking the database or table first.
        java.util.List<Long> serials = com.selbero.azimov.content.store.StringResources.favoriteSerials();
        Query query = new Query("SELECT venue.serial AS _id, venue.name AS name, venue.subtitle AS subtitle,"
                + " venue.picture_url AS picture_url FROM venue WHERE venue.serial IN ("
                + android.text.TextUtils.join(",", serials) + ") ORDER BY venue.name");
        return new CursorLoader(context, query);
    }

    /**
     * A loader of the venues inside this venue (their parent_ref is its serial), by name: rows of
     * _id, name, subtitle and picture_url.
     */
    public CursorLoader getItemsLoader(Context context) {
        AllowedCursorHelper db = database();
        // Checks for the parent_ref column because the query below filters on it.
        if (db == null || !AllowedCursorHelper.hasColumn(db, TYPE, "parent_ref")) {
            return CursorLoader.empty(context);
        }
        // The serial is passed as a string argument that fills the single placeholder.
        Query query = new Query("SELECT venue.serial AS _id, venue.name AS name, venue.subtitle AS subtitle,"
                + " venue.picture_url AS picture_url FROM venue WHERE venue.parent_ref = ? ORDER BY venue.name",
                String.valueOf(getSerial()));
        return new CursorLoader(context, query);
    }

    /**
     * A loader of the sessions held at the venue as list items (_id, name, subtitle, picture_url),
     * the rows its related sessions' list reads, by start time.
     */
    @Override
    public androidx.loader.content.Loader<Cursor> getRelatedLoader(Context context) {
        Query query = new Query("SELECT event.serial AS _id, event.name AS name, event.subtitle AS subtitle,"
                + " event.picture_url AS picture_url FROM event WHERE event.venue = ? ORDER BY event.time_start, event.name",
                String.valueOf(getSerial()));
        return new CursorLoader(context, query);
    }

    /**
     * A loader of the sessions held at the venue, as session list rows (see
     * {@link DateBadge#columns()}), by start time.
     */
    public CursorLoader createListLoader(Context context) {
        // The LEFT JOIN keeps the venue columns available to the list columns of
        // DateBadge.selectList. The WHERE on event.venue keeps only this venue's sessions.
        Query query = new Query("SELECT " + DateBadge.selectList()
                + " FROM event LEFT JOIN venue ON venue.serial = event.venue WHERE event.venue = ?"
                + " ORDER BY event.time_start, event.name", String.valueOf(getSerial()));
        return new CursorLoader(context, query);
    }
}
