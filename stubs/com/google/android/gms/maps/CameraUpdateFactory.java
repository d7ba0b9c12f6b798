// Stand-in for Google Maps (play-services-maps is not served): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        // Zoom is NaN; Google Maps keeps the current zoom.
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate newCameraPosition(com.google.android.gms.maps.model.CameraPosition camera) {
        return new CameraUpdate(camera.target, camera.zoom);
    }
}
