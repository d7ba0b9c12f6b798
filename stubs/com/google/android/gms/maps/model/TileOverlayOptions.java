// Stand-in for Google Maps (play-services-maps is not served): what a tile layer is made from.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    private float zIndex;

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }
}
