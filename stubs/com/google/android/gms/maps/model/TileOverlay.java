// Stand-in for Google Maps (play-services-maps is not served): a layer on a map that draws nothing.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    /** Takes the layer off the map; the stand-in map draws none. */
    public void remove() {
    }
}
