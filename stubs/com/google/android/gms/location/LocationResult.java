/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location),
 * which is not served here at a version that builds against play-services-base 17: the fused
 * location provider keeps the callbacks it is given and delivers no locations, as on a device
 * without Play services. Only what the app calls is here.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations == null ? Collections.<Location>emptyList() : locations);
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    public List<Location> getLocations() {
        return locations;
    }
}
