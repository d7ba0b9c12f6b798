// Stand-in for Google Maps (play-services-maps is not served): a map with no renderer. It takes the
// settings, camera moves, markers and listeners the app sets and draws none of them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Keeps only a camera and a map type; unlike Google Maps, listeners set here are never called, and
 * camera moves take effect at once, with no animation and no clamp to the zoom range.
 */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        android.view.View getInfoWindow(Marker marker);

        android.view.View getInfoContents(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Ignored here, whereas Google Maps throws a SecurityException when location permission has
     * not been granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public interface OnCameraChangeListener {
        void onCameraChange(com.google.android.gms.maps.model.CameraPosition position);
    }

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private com.google.android.gms.maps.model.CameraPosition camera =
            new com.google.android.gms.maps.model.CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;

    /** The stand-in's camera is where the last move or animation put it. */
    public com.google.android.gms.maps.model.CameraPosition getCameraPosition() {
        return camera;
    }

    void applyCamera(CameraUpdate update) {
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        camera = new com.google.android.gms.maps.model.CameraPosition(update.target, zoom, 0, 0);
    }

    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    }

    public com.google.android.gms.maps.model.TileOverlay addTileOverlay(com.google.android.gms.maps.model.TileOverlayOptions options) {
        return new com.google.android.gms.maps.model.TileOverlay();
    }

    /** The stand-in's projection is worked out from its camera. */
    public Projection getProjection() {
        return new Projection(camera);
    }
}
