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
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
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
        return !Double.isNaN(latitude) && !Double.isNaN(longitude) && (latitude != 0 || longitude != 0);
    }

    /**
     * Same rule as {@link #hasLocation()} for the columns of a list row: a distance needs the
     * coordinates, so the street alone does not give a location.
     *
     * @return whether the coordinates are set; 0,0 counts as none
     */
    public static boolean hasLocation(Double latitude, Double longitude, String street) {
        return latitude != null && longitude != null
                && !Double.isNaN(latitude) && !Double.isNaN(longitude)
                && (latitude != 0 || longitude != 0);
    }

    /**
     * @return the venue's coordinates, or null when it has none
     */
    public com.google.android.gms.maps.model.LatLng getLocation() {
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
            cursor = db.rawQuery("SELECT serial FROM event_type WHERE venue_ref = ?", new String[]{String.valueOf(getSerial())});
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        } catch (android.database.SQLException e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean isValid() {
        return isAvailable();
    }

    @Override
    protected void read(Cursor cursor) {
        super.read(cursor);
        address = string(cursor, "address_street");
        latitude = decimal(cursor, "gps_lat");
        longitude = decimal(cursor, "gps_long");
        parentId = number(cursor, "parent_ref", -1);
    }

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }

    /**
     * A loader of the venues of a venue category and of the categories below it (every venue for
     * a category of -1), by name: rows of _id, name, subtitle and picture_url.
     */
    public static CursorLoader createLoader(Context context, long categorySerial) {
        AllowedCursorHelper db = getContentDatabase() != null ? getContentDatabase() : DatabaseManager.getDatabase();
        if (db == null || !AllowedCursorHelper.hasTable(db, TYPE)) {
            return CursorLoader.empty(context);
        }
        Query query = new Query("SELECT venue.serial AS _id, venue.name AS name, venue.subtitle AS subtitle,"
                + " venue.picture_url AS picture_url FROM venue");
        if (categorySerial != -1 && AllowedCursorHelper.hasTable(db, "venue_venue_category_links")) {
            Address category = new Address(categorySerial);
            java.util.Set<Long> ids = category.getVenueIds(context);
            query.append(" WHERE venue.serial IN (" + android.text.TextUtils.join(",", ids) + ")");
        }
        query.append(" ORDER BY venue.name");
        return new CursorLoader(context, query);
    }

    /**
     * A loader of the sessions held at the venue, as session list rows (see
     * {@link DateBadge#columns()}), by start time.
     */
    public CursorLoader createListLoader(Context context) {
        Query query = new Query("SELECT " + DateBadge.selectList()
                + " FROM event LEFT JOIN venue ON venue.serial = event.venue WHERE event.venue = ?"
                + " ORDER BY event.time_start, event.name", String.valueOf(getSerial()));
        return new CursorLoader(context, query);
    }
}
