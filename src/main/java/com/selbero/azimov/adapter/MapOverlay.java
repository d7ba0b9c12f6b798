/*
 * Supplies the map's marker popups. getInfoWindow declines to replace the frame, so the map asks
 * getInfoContents, which builds a new TextView holding the marker's title on every call.
 */
package com.selbero.azimov.adapter;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The info window of a marker on a map view: the default frame, holding the marker's title.
 */
public class MapOverlay implements GoogleMap.InfoWindowAdapter {

    private final View mapView;

    public MapOverlay(View mapView) {
        this.mapView = mapView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // null keeps the map's own window frame around getInfoContents
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Uses the map view's context; nothing is cached between markers.
        TextView title = new TextView(mapView.getContext());
        title.setText(marker.getTitle());
        return title;
    }
}
