package com.selbero.azimov.callbacks;

import com.google.android.gms.maps.model.LatLng;

/**
 * Provide information for maps
 */
public interface MapProvider {

    /**
     * Selects which map the scale and bounds checks apply to.
     */
    enum MapType {
        gmap, deep_map
    }

    /**
     * Get scale
     *
     * @param mapType the map type
     * @return the scale
     */
    float getScale(MapType mapType);

    /**
     * Get if is within bounds
     * @param mapType the map type
     * @param degree the degree within
     * @param ll the latlng
     * @return true if within
     */
    boolean isWithin(MapType mapType, double degree, LatLng ll);

    /**
     * Get the camera showing this map
     * @param mapType the map type
     * @return the camera, null when there is none
     */
    com.google.android.gms.maps.model.CameraPosition getCamera(MapType mapType);
}
