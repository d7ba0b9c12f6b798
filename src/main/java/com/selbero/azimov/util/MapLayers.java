/*
 * Adds a tile overlay to a Google map for the current map graphic or a given one. Both calls take
 * the same path: a null check, then one overlay at z-index 1 added to the map.
 */
package com.selbero.azimov.util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.selbero.azimov.content.MapDb;

/**
 * Map graphics shown as a layer over the map.
 */
public final class MapLayers {

    /** Layers lie over the base map and under the markers. */
    private static final float LAYER_Z_INDEX = 1f;

    private MapLayers() {
    }

    /**
     * @return the layer of the current map graphic, null without a map or a current graphic
     */
    public static TileOverlay addLayer(GoogleMap map) {
        return addGraphicLayer(map, MapDb.getCurrentKey());
    }

    /**
     * @return the layer of the graphic, null without a map or a graphic key
     */
    public static TileOverlay addGraphicLayer(GoogleMap map, String graphicKey) {
        // A missing map or key adds nothing and returns null, so callers must check the result
        // before using it.
        if (map == null || graphicKey == null) {
            return null;
        }
        return map.addTileOverlay(new TileOverlayOptions().zIndex(LAYER_Z_INDEX));
    }
}
