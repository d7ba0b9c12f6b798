/*
 * A map provider that holds no pins: its scale follows the app-wide maximum distance, no point
 * ever counts as within it, and it offers no camera.
 */
package com.selbero.azimov.content;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.callbacks.MapProvider;
import com.selbero.azimov.util.AppState;

public class MapPinSource implements MapProvider {

    /**
     * The label is accepted but not stored.
     */
    public MapPinSource(String label) {
    }

    @Override
    public float getScale(MapProvider.MapType type){
        return AppState.getInstance().getMaxDistance();
    }

    @Override
    public boolean isWithin(MapProvider.MapType type,double distance, LatLng coordinates){
        return false;
    }

    @Override
    public com.google.android.gms.maps.model.CameraPosition getCamera(MapProvider.MapType type) {
        // No place is kept, so there is no camera to show.
        return null;
    }
}
