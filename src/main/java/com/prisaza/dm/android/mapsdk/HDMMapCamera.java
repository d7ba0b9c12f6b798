package com.prisaza.dm.android.mapsdk;

import java.io.Serializable;

/**
 * Container for the attributes defining a camera's position and rotation.
 */
public class HDMMapCamera implements Serializable {
    /**
     * Types of easing that can be used to smoothly apply changes in attribute values.
     */
    public enum HDMCameraEasingMode {
        /**
         * The order of constants matters if the ordinal is passed to native code or serialized, so
         * append new modes at the end.
         */
        HDMEasingLinear, HDMEasingQuadraticOut, HDMEasingQuadraticIn, HDMEasingQuadraticInOut
        , HDMEasingCubicIn, HDMEasingCubicOut, HDMEasingCubicInOut, HDMEasingInstant, HDMEasingBounceIn
        , HDMEasingElasticIn, HDMEasingConstant
    }

    /**
     * Transient so the attached view is not serialized; a deserialized camera starts detached and
     * update() does nothing.
     */
    public transient MapView _mapView = null;

    public HDMVec3 _lookAt;
    public double _distance;
    public double _bearingAngle;
    /**
     * Tilt angles in degrees for the bottom and top edges of the view.
     */
    public double _tiltBottom, _tiltTop;
    public HDMCameraEasingMode _easingMode;
    public boolean _perspective;

    /**
     * Constructs a camera with the given attributes. The camera is not yet connected to a MapView.
     * @param lookAt Position (lat, long) and altitude the camera is looking at.
     * @param distance Distance of the camera from the lookAt point.
     * @param bearingAngle Rotation in degrees around the up axis.
     * @param tiltBottom Tilt in degrees of the bottom of the view.
     * @param tiltTop Tilt in degrees of the top of the view (in 3D).
     * @param easing Easing to apply to smooth changes in camera attributes.
     * @param perspective When connected, whether to render a perspective view.
     */
    public HDMMapCamera(HDMVec3 lookAt, double distance, double bearingAngle, double tiltBottom, double tiltTop, HDMCameraEasingMode easing, boolean perspective) {
        // The lookAt vector is stored by reference, so later mutation of it changes this camera
        // without calling update().
        _lookAt = lookAt;
        _distance = distance;
        _bearingAngle = bearingAngle;
        _tiltBottom = tiltBottom;
        _tiltTop = tiltTop;
        _easingMode = easing;
        _perspective = perspective;
    }

    /**
     * Connects the camera with a MapView. Later changes to the camera's attributes are applied to the connected MapView.
     * @param handle MapView to connect to.
     */
    public void attachToMapView(MapView handle) {
        // Passing null detaches; later setters then change only the fields.
        _mapView = handle;
    }

    /**
     * Gets the bearing angle (in degrees).
     * @return Bearing angle.
     */
    public double getBearingAngle() {
        return _bearingAngle;
    }

    /**
     * Gets the camera's distance from the look at point.
     * @return Camera's distance.
     */
    public double getDistance() {
        return _distance;
    }

    /**
     * Gets the easing mode for smooth changes in the camera's attributes.
     * @return Easing mode.
     */
    public HDMCameraEasingMode getEasingMode() {
        return _easingMode;
    }

    /**
     * Gets the point the camera is looking at.
     * @return Look at point.
     */
    public HDMVec3 getLookAt() {
        return _lookAt;
    }

    /**
     * Gets whether the camera uses perspective when connected to a MapView.
     * @return Perspective mode.
     */
    public boolean getPerspective() {
        return _perspective;
    }

    /**
     * Gets the camera's top tilt angle in degrees.
     * @return Top tilt.
     */
    public double getTiltTop() {
        return _tiltTop;
    }

    /**
     * Gets the camera's bottom tilt in degrees.
     * @return Bottom tilt.
     */
    public double getTiltBottom() {
        return _tiltBottom;
    }

    /**
     * Sets the camera's bearing angle in degrees. Updates the connected MapView.
     * @param bearingAngle Angle to set in degrees.
     */
    public void setBearingAngle(double bearingAngle) {
        _bearingAngle = bearingAngle;
        update();
    }

    /**
     * Sets the camera's distance from the look at point. Updates the connected MapView.
     * @param distance Camera's distance.
     */
    public void setDistance(double distance) {
        _distance = distance;
        update();
    }

    /**
     * Sets the camera's easing mode. Updates the connected MapView.
     * @param easingMode Easing to apply for smooth changes in the camera attributes.
     */
    public void setEasingMode(HDMCameraEasingMode easingMode) {
        _easingMode = easingMode;
        update();
    }

    /**
     * Sets the camera's look at point. Updates the connected MapView.
     * @param lookAt Point to look at.
     */
    public void setLookAt(HDMVec3 lookAt) {
        _lookAt = lookAt;
        update();
    }

    /**
     * Set the min / max tilt angles. Against each edge of the screen
     * @param tiltBottom Bottom angle of the camera
     * @param tiltTop Top angle of the camera
     */
    public void setTiltAngles(double tiltBottom, double tiltTop) {
        // Both angles are set before one update, so the view never sees a half-changed tilt pair.
        _tiltBottom = tiltBottom;
        _tiltTop = tiltTop;
        update();
    }

    @Override
    public String toString() {
        // Only the tilt values are printed, not position, distance or bearing.
        StringBuilder sb = new StringBuilder();
        sb.append("tiltTop:");
        sb.append(_tiltTop);
        sb.append("  _tiltBottom:");
        sb.append(_tiltBottom);
        return sb.toString();
    }

    /**
     * Pushes the whole camera to the attached view with the second argument true; no-op while
     * detached.
     */
    public void update() {
        if(_mapView != null) {
            _mapView.setCamera(this, true);
        }
    }
}
