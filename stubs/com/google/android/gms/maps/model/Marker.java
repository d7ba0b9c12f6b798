// Stand-in for Google Maps (play-services-maps is not served): a marker placed on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Takes the marker off the map; the stand-in map draws none. */
    public void remove() {
    }

    private String snippet;

    public String getSnippet() {
        return snippet;
    }

    /**
     * Built from the identity hash, whereas Google Maps numbers its markers in order.
     */
    public String getId() {
        return "m" + System.identityHashCode(this);
    }

    /** The stand-in map shows no info window. */
    public void showInfoWindow() {
    }
}
