/*
 * Keeps the bearing and tilt values that this class's engine calls don't carry. getCamera combines
 * them with the engine's center and distance into a camera attached to the view. setCamera stores
 * a camera's bearing and tilts before moving the engine to its center and distance. The last
 * camera built is kept for getClonedCamera.
 */
package com.prisaza.dm.android.mapsdk.utils;

import com.prisaza.dm.android.mapsdk.HDMMapCamera;
import com.prisaza.dm.android.mapsdk.HDMVec3;
import com.prisaza.dm.android.mapsdk.MapView;

/**
 * Builds the map view's camera from the engine's state and applies a camera to the engine. The
 * camera's tilt angles are the ones set here (low at the bottom of the view, high at the top);
 * its bearing is the last one applied.
 */
public class CameraUtil {
    private double tiltLow = 0.0;
    private double tiltHigh = 0.0;
    private double bearing = 0.0;
    private HDMMapCamera camera;

    public void setCameraTiltHigh(double tiltHigh) {
        this.tiltHigh = tiltHigh;
    }

    public void setCameraTiltLow(double tiltLow) {
        this.tiltLow = tiltLow;
    }

    /** The current camera, attached to the view so its setters move the map. */
    public HDMMapCamera getCamera(MapView mapView) {
        double[] center = mapView.api.getMapCenter();
        // Perspective is on whenever the top tilt is non-zero; the look-at point's z is always 0.
        camera = new HDMMapCamera(new HDMVec3(center[0], center[1], 0), mapView.api.getDistance(), bearing,
                tiltLow, tiltHigh, HDMMapCamera.HDMCameraEasingMode.HDMEasingQuadraticOut, tiltHigh != 0.0);
        camera.attachToMapView(mapView);
        return camera;
    }

    /** A detached copy of the camera last read, or null before the first read. */
    public HDMMapCamera getClonedCamera() {
        if (camera == null) {
            return null;
        }
        return new HDMMapCamera(camera.getLookAt(), camera.getDistance(), camera.getBearingAngle(),
                camera.getTiltBottom(), camera.getTiltTop(), camera.getEasingMode(), camera.getPerspective());
    }

    public void setCamera(HDMMapCamera camera, boolean animated, MapView mapView) {
        if (camera == null) {
            return;
        }
        // The tilts are only stored here and are not passed to the engine, so they shape the next
        // getCamera result; the look-at point's z is ignored.
        bearing = camera.getBearingAngle();
        tiltLow = camera.getTiltBottom();
        tiltHigh = camera.getTiltTop();
        HDMVec3 lookAt = camera.getLookAt();
        mapView.api.moveToPositionWithBearing(lookAt._x, lookAt._y, camera.getDistance(), bearing, animated);
    }
}
