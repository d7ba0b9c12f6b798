package com.selbero.azimov.callbacks;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;

/**
 * A map holder
 */
public interface MapHolder {

    /**
     * Get the center position
     *
     * @return the center position
     */
    LatLng getPosition();

    /**
     * Attach the map
     *
     * @param supportMapFragment the activity
     */
    void attach(Activity supportMapFragment);

    /**
     * Get zoom
     */
    float getZoom();


    /**
     * Set map
     * @param map the map
     */
    void setMap(com.google.android.gms.maps.GoogleMap map);
}
