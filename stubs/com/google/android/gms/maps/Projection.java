// Stand-in for Google Maps (play-services-maps is not served): the stand-in map has no screen, so
// its visible region is the square around the camera target that one 256 pixel tile covers at the
// camera's zoom (360 degrees / 2^zoom).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        // At zoom 2, half is 45; longitudes past ±180 stay as they are, whereas Google's LatLng
        // wraps them.
        double half = 180.0 / Math.pow(2, camera.zoom);
        LatLng target = camera.target;
        return new VisibleRegion(new LatLngBounds(
                new LatLng(Math.max(-90, target.latitude - half), target.longitude - half),
                new LatLng(Math.min(90, target.latitude + half), target.longitude + half)));
    }
}
