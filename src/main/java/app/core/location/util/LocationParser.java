/*
 * Turns two coordinate strings into a Location after trimming spaces, and rejects anything that is
 * not a finite pair within range.
 */
package app.core.location.util;

import android.location.Location;

/**
 * Reads a position from text coordinates, as a route's "lat" and "lng" parameters give it.
 */
public final class LocationParser {

    private LocationParser() {
    }

    /**
     * @return the location, or null when either value is missing, not a number or out of range
     * (latitude -90..90, longitude -180..180)
     */
    public static Location parse(String latitude, String longitude) {
        if (latitude == null || longitude == null) {
            return null;
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latitude.trim());
            lng = Double.parseDouble(longitude.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        // The ranges are written as negated checks, so NaN, which fails every comparison, is
        // rejected too; for example, " 91" parses to 91 and fails the latitude check.
        if (!(lat >= -90 && lat <= 90) || !(lng >= -180 && lng <= 180)) {
            return null;
        }
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }
}
