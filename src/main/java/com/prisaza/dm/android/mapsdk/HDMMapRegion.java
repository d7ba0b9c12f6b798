/*
 * Pairs a center location with a span; both are public fields set by the constructor and can be
 * changed afterwards.
 */
package com.prisaza.dm.android.mapsdk;

import android.location.Location;

/**
 * A map region to show: its center and its span in degrees (x latitude, y longitude).
 */
public class HDMMapRegion {
    public Location center;
    public HDMVec2 coordinateSpan;

    public HDMMapRegion(Location center, HDMVec2 coordinateSpan) {
        this.center = center;
        this.coordinateSpan = coordinateSpan;
    }
}
