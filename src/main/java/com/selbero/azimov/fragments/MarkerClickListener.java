package com.selbero.azimov.fragments;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.util.Navigator;

import java.util.Map;

/**
 * Opens the venue behind a tapped map marker.
 */
class MarkerClickListener implements GoogleMap.OnInfoWindowClickListener {

    /**
     * The holder of the markers.
     */
    final MarkerCache holder;

    /**
     * Pass cache.
     *
     * @param holder   The holder of the markers.
     */
    MarkerClickListener(final MarkerCache holder) {
        this.holder = holder;
    }

    @Override
    public void onInfoWindowClick(final Marker item) {
        // A linear search by value, since the cache is keyed by venue id. Every entry that matches
        // opens a venue.
        for (final Map.Entry entry : holder.markersById.entrySet()) {
            final Object current = entry.getValue();
            // Check if this is the item contained within the list.
            if (item.equals(current)) {

                // Display the venue the user has selected.
                Navigator.open(new Venue(((Long) entry.getKey()).longValue()));
            }
        }
    }

}
