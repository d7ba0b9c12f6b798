/*
 * Holds a polygon's points and type as a feature that starts with no properties.
 */
package com.prisaza.dm.android.mapsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A polygon drawn on the map: its outline points (API coordinates) and the style it is drawn
 * with. The map view gives it its feature id when it is added.
 */
public class HDMPolygonFeature extends HDMFeature {
    public List<HDMVec3> points = new ArrayList<>();

    public HDMPolygonFeature(List<HDMVec3> points, String type) {
        super(null, -1, type, new HashMap<String, String>());
        // Copies the given list, so later changes to the caller's list leave the polygon as it is.
        this.points = new ArrayList<>(points);
    }

    public List<HDMVec3> getPoints() {
        return points;
    }
}
