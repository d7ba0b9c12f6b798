package com.selbero.azimov.callbacks;

/**
 * The marker callback
 */
public interface MarkerCallback {

    /**
     * Respond with callback
     *
     * @param marker the marker
     * @param id     the id
     */
    void onMarkerSelected(com.google.android.gms.maps.model.Marker marker, long id);

    /**
     * Respond with reset
     */
    void onReset();
}
