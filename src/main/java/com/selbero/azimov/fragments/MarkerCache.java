package com.selbero.azimov.fragments;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.callbacks.MarkerCallback;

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
    this.fragment.withMap(map -> map.setOnInfoWindowClickListener(new MarkerClickListener(this)));
  }

  /**
   * A marker is added
   *
   * @param options the options
   * @param id      the marker id
   */
  @Override
  public void addMarker(final MarkerOptions options, final long id) {
    fragment.withMap(map -> {
      Marker marker = map.addMarker(options);

      // put the marker
      Marker old = markersById.put(id, marker);

      // if old, remove it
      if (old != null) {
        old.e();
      }
    });
  }
}
