package com.selbero.azimov.content;

import android.database.Cursor;
import android.location.Location;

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
     * @return the venue's coordinates, or null when it has none
     */
    public Location getLocation() {
        if (!hasLocation()) {
            return null;
        }
        Location location = new Location(TYPE);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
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
}
