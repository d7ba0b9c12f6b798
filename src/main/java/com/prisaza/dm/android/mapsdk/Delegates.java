/*
 * Groups the three callback interfaces that the map view reports through, so they all sit under
 * one holder class.
 */
package com.prisaza.dm.android.mapsdk;

import java.util.List;

/**
 * The delegate protocols of the map view: loading of map data, taps on the map and camera moves.
 */
public final class Delegates {

    private Delegates() {
    }

    public interface LoadDelegate {
        void onStartLoad();

        void onFinishLoad();

        /**
         * DataInitTask passes ERROR_NO_MAP here when no valid map was found.
         */
        void onFailLoad(int reason);
    }

    public interface TapDelegate {
        void onSingleTap(List<HDMFeature> features, HDMVec3 point);

        void onLongPress(List<HDMFeature> features, HDMVec3 point);
    }

    public interface CameraDelegate {
        void onCameraChanged();
    }
}
