// Stand-in for Google Maps (play-services-maps is not served): a box of latitudes and longitudes.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Nothing is checked here, whereas Google Maps throws when the southwest corner lies north of
     * the northeast one.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
