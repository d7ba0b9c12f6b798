/*
 * Feeds each touch on the map view to a tap detector and a pinch detector, and turns what they
 * recognise into calls on the view: tap handling with the touch point, or a new camera distance.
 * Each callback reads its flags as it fires, so a setter applies from the next gesture on.
 */
package com.prisaza.dm.android.mapsdk;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns touches on the map view into map gestures: taps and long presses go to the view's tap
 * handling (with the touched screen point), double taps zoom in, pinches zoom. Each gesture can
 * be switched off.
 */
public class GestureDetectorManager {
    private final MapView mapView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private boolean tapEnabled = true;
    private boolean doubleTapEnabled = true;
    private boolean longPressEnabled = true;
    private boolean zoomEnabled = true;
    private boolean rotationEnabled = true;
    private boolean tiltRotationEnabled = true;

    public GestureDetectorManager(MapView mapView) {
        this.mapView = mapView;
        this.gestureDetector = new GestureDetector(mapView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the view keep receiving the rest of the gesture;
                // without it, long presses, double taps and confirmed taps would never be seen.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout, so the first tap of a double tap
                // is not also reported as a single tap.
                if (!tapEnabled) return false;
                GestureDetectorManager.this.mapView.onSingleTap(new long[0], new double[]{e.getX(), e.getY(), 0});
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTapEnabled || !zoomEnabled) return false;
                // Halving the distance zooms in one step, animated: a distance of 1000 becomes
                // 500.
                GestureDetectorManager.this.mapView.zoomToDistance(GestureDetectorManager.this.mapView.getDistance() / 2, true);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressEnabled) {
                    GestureDetectorManager.this.mapView.onLongPress(new long[0], new double[]{e.getX(), e.getY(), 0});
                }
            }
        });
        this.scaleDetector = new ScaleGestureDetector(mapView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled || detector.getScaleFactor() <= 0) return false;
                // Dividing by the step's factor moves the camera closer as the fingers spread: 800
                // / 1.25 = 640. Returning true restarts the factor from the current span, so each
                // event applies only its own change.
                GestureDetectorManager.this.mapView.zoomToDistance(GestureDetectorManager.this.mapView.getDistance() / detector.getScaleFactor(), false);
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event: the pinch detector runs first and its result is kept
        // apart, so the short circuit of || never skips the tap detector.
        boolean handled = scaleDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event) || handled;
    }

    public void setTapEnabled(boolean value) {
        tapEnabled = value;
    }

    public void setDoubleTapEnabled(boolean value) {
        doubleTapEnabled = value;
    }

    public void setLongPressEnabled(boolean value) {
        longPressEnabled = value;
    }

    public void setZoomEnabled(boolean value) {
        zoomEnabled = value;
    }

    public void setRotationEnabled(boolean value) {
        rotationEnabled = value;
    }

    public void setTiltRotationEnabled(boolean value) {
        tiltRotationEnabled = value;
    }
}
