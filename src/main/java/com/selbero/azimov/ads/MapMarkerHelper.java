/*
 * Supplies a map screen with its position, zoom and markers. The constructor takes the centre from
 * the venue when that venue has a location. attach() then resets the callback and adds either one
 * marker for that venue or, with no venue, one marker per located venue row in the database, and
 * finally reports the load as done. Any marker added while no centre is set becomes the centre, so
 * a map without a venue centres on the first row the query returns. getPosition can therefore be
 * null before attach runs, and stays null when nothing has a location.
 */
package com.selbero.azimov.ads;

import android.app.Activity;
import android.database.Cursor;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.callbacks.MapHolder;
import com.selbero.azimov.callbacks.MarkerCallback;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.util.AllowedCursorHelper;

/**
 * The map helper of a venue map: it centres on the venue (or on the first venue with a place
 * when there is none) and hands the callback a marker for the venue, or for every venue with a
 * place.
 */
public class MapMarkerHelper implements MapHolder {

    /** The zoom of a map centred on one venue. */
    static final float VENUE_ZOOM = 16f;

    /** The zoom of a map of all venues. */
    static final float OVERVIEW_ZOOM = 13f;

    private final Venue venue;
    private final MarkerCallback callback;
    /**
     * Only stored and read back here; markers travel through the callback, not through this map.
     */
    private GoogleMap map;
    /**
     * Null until a located venue or the first added marker sets it.
     */
    private LatLng center;

    public MapMarkerHelper(Venue venue, MarkerCallback callback) {
        this.venue = venue;
        this.callback = callback;
        if (venue != null && venue.hasLocation()) {
            center = new LatLng(venue.getLatitude(), venue.getLongitude());
        }
    }

    @Override
    public LatLng getPosition() {
        return center;
    }

    @Override
    public float getZoom() {
        // The zoom depends on whether a venue was given, not on whether it has a location, so a
        // venue without a place still gets VENUE_ZOOM.
        return venue != null ? VENUE_ZOOM : OVERVIEW_ZOOM;
    }

    @Override
    public void setMap(GoogleMap map) {
        this.map = map;
    }

    /**
     * Hands the helper the map its markers go to; the markers themselves reach the map through the
     * callback's onMarkerAdded.
     */
    public void addMarkers(GoogleMap map) {
        setMap(map);
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Adds the markers through the callback, then tells it they are loaded.
     */
    @Override
    public void attach(Activity activity) {
        // Without a callback there is nowhere to send markers, so onMarkersLoaded is skipped as
        // well.
        if (callback == null) {
            return;
        }
        // Called before any marker on every attach, including an attach that adds none.
        callback.onReset();
        if (venue != null) {
            if (venue.hasLocation()) {
                addMarker(venue.getSerial(), venue.getName(), venue.getAddress(), venue.getLatitude(), venue.getLongitude());
            }
        } else {
            addAllVenues();
        }
        callback.onMarkersLoaded();
    }

    private void addAllVenues() {
        AllowedCursorHelper db = DataObject.database();
        if (db == null || !AllowedCursorHelper.hasTable(db, Venue.TYPE)) {
            return;
        }
        // Leaves out rows lacking a coordinate or with both coordinates at 0; a row with latitude
        // 0 and a nonzero longitude still passes. The column order matches the indexes read below.
        Cursor cursor = db.rawQuery("SELECT serial, name, address_street, gps_lat, gps_long FROM venue"
                + " WHERE gps_lat IS NOT NULL AND gps_long IS NOT NULL AND (gps_lat != 0 OR gps_long != 0)", null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                addMarker(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(3), cursor.getDouble(4));
            }
        } finally {
            // Closed in finally, so the cursor is released even when a callback throws partway
            // through.
            cursor.close();
        }
    }

    private void addMarker(long serial, String name, String address, double latitude, double longitude) {
        LatLng position = new LatLng(latitude, longitude);
        // Example: with no venue and rows A then B, A becomes the centre and B leaves it
        // unchanged.
        if (center == null) {
            center = position;
        }
        callback.onMarkerAdded(new MarkerOptions().position(position).title(name).snippet(address), serial);
    }
}
