package com.selbero.azimov.fragments;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.callbacks.MarkerCallback;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.util.Navigator;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the markers added to the map by id.
 */
class MarkerCache implements MarkerCallback {

  /**
   * Cache
   */
  Map<Long, Marker> markersById;

  /**
   * Fragment
   */
  final MapFragment3 fragment;

  MarkerCache(MapFragment3 fragment) {
    this.fragment = fragment;
    this.markersById = new HashMap<>();
  }

  /**
   * Centers and enables marker interaction
   */
  @Override
  public void onMarkersLoaded() {
    this.fragment.centerOnVenue();
    // Click handling is added only after markers load, together with centering on the venue.
    this.fragment.getMapAsync(map -> map.setOnInfoWindowClickListener(new MarkerClickListener(this)));
  }

  /**
   * A marker is added
   *
   * @param options the options
   * @param id      the marker id
   */
  @Override
  public void onMarkerAdded(final MarkerOptions options, final long id) {
    fragment.getMapAsync(map -> {
      Marker marker = map.addMarker(options);

      // put the marker
      Marker old = markersById.put(id, marker);

      // if old, remove it
      if (old != null) {
        old.remove();
      }
    });
  }

  /**
   * A marker is selected: open its venue
   */
  @Override
  public void onMarkerSelected(final Marker marker, final long id) {
    Navigator.open(new Venue(id));
  }

  /**
   * Removes every cached marker from the map
   */
  @Override
  public void onReset() {
    for (Marker marker : markersById.values()) {
      marker.remove();
    }
    markersById.clear();
  }
}
