package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.selbero.azimov.ads.MapMarkerHelper;
import com.selbero.azimov.callbacks.BackPressHandler;
import com.selbero.azimov.callbacks.MapHolder;
import com.selbero.azimov.callbacks.MarkerCallback;

/**
 * Map fragment
 */
public class MapFragment3 extends BasicMapFragment  implements BackPressHandler {

  /**
   * Map listener that does nothing
   */
  private GoogleMap.OnMapClickListener mapListener = latLng -> {};

    /**
     * Marker callback
     */
    protected MarkerCallback markerCallback = new MarkerCache(this);

    /**
     * Creates the map helper
     */
    @Override
    protected MapHolder createMapHelper() {
        return new MapMarkerHelper(venue, markerCallback);
    }

    @Override
    public boolean allowsBackNavigation() {
        // if handled by the parent activity
        if (applyMapSettings()) {
            // In the slave side, back is consumed here and passed to the activity's call instead
            // of the default navigation.
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }

        // by default
        return super.allowsBackNavigation();
    }


    /**
     * True when shown as the "slave" side
     */
    protected final boolean applyMapSettings() {
        Bundle args = getArguments();
        // A missing argument bundle or a missing or different "side" value counts as not being the
        // slave side.
        return args != null && "slave".equals(args.getString("side"));
    }

  /*
    Life cycle
   */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getMapAsync(map -> {
            // get the activity
            androidx.fragment.app.FragmentActivity activity = getActivity();
            // The map callback may run after the fragment has been detached; with no activity,
            // setup is skipped.
            if (activity == null)
                // do nothing
                return;

            // A no-op listener is set; it replaces any earlier one on the map.
            map.setOnMapClickListener(mapListener);

            // The helper is attached before it is given the map.
            mapHelper.attach(activity);

            // initialize the map
            mapHelper.setMap(map);
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
