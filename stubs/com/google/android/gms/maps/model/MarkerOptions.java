// Stand-in for Google Maps (play-services-maps is not served): what a marker is made from.
package com.google.android.gms.maps.model;

/**
 * Nothing here requires a position, whereas Google Maps's addMarker rejects options that lack one.
 */
public final class MarkerOptions {
    private LatLng position;
    private String title;
    private String snippet;
    private boolean draggable;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
