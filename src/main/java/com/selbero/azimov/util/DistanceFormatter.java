/*
 * Measures the distance from the device's newest last-known position to a place, and formats it as
 * km or miles by the locale's country. distanceTo gives -1 when no position is available, and
 * format turns that into empty text, so the two are meant to be used together. getEventLocation
 * reads the event's coordinates from the current map region row.
 */
package com.selbero.azimov.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;

import java.util.Locale;

/**
 * Distances from the device to a place, and their text in the units of the user's country.
 */
public final class DistanceFormatter {

    private static final float METERS_PER_KM = 1000f;
    /**
     * The international mile in meters.
     */
    private static final float METERS_PER_MILE = 1609.344f;

    private DistanceFormatter() {
    }

    /**
     * @return a location at the given coordinates
     */
    public static Location toLocation(double latitude, double longitude) {
        // The provider name is left empty because the Location is only used as a point to measure
        // to.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Distance from the device's newest known position to the given place.
     *
     * @return the distance in meters, or -1 when the position is not known (no fix yet or no
     * location permission)
     */
    public static float distanceTo(double latitude, double longitude) {
        Location here = getLastKnownLocation(Controller.getAppContext());
        if (here == null) {
            return -1f;
        }
        // Location.distanceTo gives the distance in meters.
        return here.distanceTo(toLocation(latitude, longitude));
    }

    /**
     * @param meters a distance from {@link #distanceTo(double, double)}
     * @return the distance as text ("1.2 km" or "0.8 mi"), or an empty text when it is not known
     */
    public static String format(Context context, float meters) {
        // The -1 from distanceTo, or any negative value, gives empty text.
        if (meters < 0) {
            return "";
        }
        if (usesMetric()) {
            // For example, 1234 meters gives 1.234, shown as "1.2 km", or as "1,2 km" in a locale
            // that uses a decimal comma.
            return String.format(Locale.getDefault(), "%.1f km", meters / METERS_PER_KM);
        }
        // For example, 1234 meters / 1609.344 gives about 0.767, shown as "0.8 mi".
        return String.format(Locale.getDefault(), "%.1f mi", meters / METERS_PER_MILE);
    }

    /**
     * @return true unless the user's country gives distances in miles (US, Liberia, Myanmar, UK)
     */
    public static boolean usesMetric() {
        // The country comes from the default locale, not from the device's position; upper-casing
        // with ROOT avoids locale-specific case rules.
        String country = Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
        return !("US".equals(country) || "LR".equals(country) || "MM".equals(country) || "GB".equals(country));
    }

    private static Location getLastKnownLocation(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Either location permission is enough, and one is needed before the LocationManager is
        // asked for fixes.
        if (!fine && !coarse) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        // Only enabled providers are asked, and the fix with the latest time wins, because each
        // provider keeps its own last fix and some may be old.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * @return the place of the event: the centre of its current map region, null when the region
     * has none
     */
    public static com.google.android.gms.maps.model.LatLng getEventLocation() {
        // The cursor holds the row of the region MapDb reports as current; no cursor means no
        // event place.
        final android.database.Cursor cursor = com.selbero.azimov.content.MapDb.getMapRegionCursor(
                com.selbero.azimov.content.MapDb.getCurrentRegionSerial());
        if (cursor == null) {
            return null;
        }
        try {
            // The column indexes are looked up by their table-qualified names through
            // MapDb.columns.
            final int lat = com.selbero.azimov.content.MapDb.columns.columnIndexOf("map_region.gps_lat");
            final int lon = com.selbero.azimov.content.MapDb.columns.columnIndexOf("map_region.gps_long");
            // An empty result, or a missing latitude or longitude, gives null rather than a point
            // at 0, 0.
            if (!cursor.moveToFirst() || cursor.isNull(lat) || cursor.isNull(lon)) {
                return null;
            }
            return new com.google.android.gms.maps.model.LatLng(cursor.getDouble(lat), cursor.getDouble(lon));
        } finally {
            // Closes the cursor on every return path, including the early null.
            cursor.close();
        }
    }
}
