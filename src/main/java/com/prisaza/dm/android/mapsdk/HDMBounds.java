/*
 * Tests points and locations against a box kept as a center and a full size; both tests compare
 * the distance from the center with half the size.
 */
package com.prisaza.dm.android.mapsdk;

import android.location.Location;

/**
 * An axis-aligned box of the map in API coordinates (x = longitude, y = latitude): its center
 * and its full size.
 */
public class HDMBounds {
    /**
     * These fields are public and mutable, so changing them moves or resizes the box.
     */
    public HDMVec2 center;
    public HDMVec2 size;

    public HDMBounds(HDMVec2 center, HDMVec2 size) {
        this.center = center;
        this.size = size;
    }

    public HDMVec2 getCenter() {
        return center;
    }

    public HDMVec2 getSize() {
        return size;
    }

    /** Whether the point (x = longitude, y = latitude) lies within the box, edges included. */
    public boolean isInside(HDMVec2 point) {
        // With center (10, 50) and size (2, 1), the point (10.9, 50.5) is inside, because 0.9 ≤ 1
        // and 0.5 ≤ 0.5.
        return Math.abs(point.getX() - center.getX()) <= size.getX() / 2
                && Math.abs(point.getY() - center.getY()) <= size.getY() / 2;
    }

    /** Whether the location lies within the box, edges included. */
    public boolean isInside(Location location) {
        return Math.abs(location.getLongitude() - center.getX()) <= size.getX() / 2
                && Math.abs(location.getLatitude() - center.getY()) <= size.getY() / 2;
    }
}
