package com.selbero.azimov.callbacks;

/**
 * The marker callback
 */
public interface MarkerCallback {

    /**
     * Respond when all markers are loaded
     */
    void onMarkersLoaded();

    /**
     * Respond with a marker to add
     *
     * @param options the marker options
     * @param id      the id
     */
    void onMarkerAdded(com.google.android.gms.maps.model.MarkerOptions options, long id);

    /**
     * Respond with callback
     *
     * @param marker the marker
     * @param id     the id
     */
    default void onMarkerSelected(com.google.android.gms.maps.model.Marker marker, long id) {
    }

    /**
     * Respond with reset
     */
    default void onReset() {
    }
}
