/*
 * Mirrors the look and position of a spotlight drawn by the native map engine, identified by
 * engineSpotlightID and reached through api. Most setters store the value and then push the full
 * attribute set with updateSpotlightAttributes. The accuracy radius and the coordinate use their
 * own engine calls, and the coordinate is first projected from API to display space through
 * ProjectDisplayUtil. While api is null, setters change only the local fields; the stored
 * attributes reach the engine with the first pushing setter called after api is assigned.
 */
package com.prisaza.dm.android.mapsdk;

import com.prisaza.dm.android.mapsdk.jni.NativeAPI;
import com.prisaza.dm.android.mapsdk.utils.UIColor;

public class Spotlight {

    /**
     * Used by setCoordinate to convert API coordinates; the conversion goes through the
     * NativeAPIProvider singleton, not through api.
     */
    public ProjectDisplayUtil projectDisplayUtil = new ProjectDisplayUtil();
    public UIColor innerColor = UIColor.valueOf(0.0f, 0.0f, 1.0f);
    public UIColor outerColor = UIColor.valueOf(1.0f, 1.0f, 1.0f);
    public UIColor accuracyColor = UIColor.valueOf(0.0f, 0.0f, 1.0f, 0.3f);

    public boolean enableXRay = false;

    public UIColor innerXRayColor = UIColor.valueOf(0.0f, 0.0f, 0.0f);
    public UIColor outerXRayColor = UIColor.valueOf(0.0f, 0.0f, 0.0f);
    public UIColor accuracyXRayColor = UIColor.valueOf(0.0f, 0.0f, 0.0f);

    /**
     * Zero by default; setAccuracyRadius sends it with its own engine call, and it is also part of
     * every attribute push.
     */
    public float accuracyRadius = 0;
    public float innerRadius = 1.75f;
    public float outerRadius = 2.1f;

    public boolean enableCameraScale = false;
    public float cameraMinScale = 0.0f;
    /**
     * Both scale limits are sent on every attribute push, whatever enableCameraScale holds.
     */
    public float cameraMaxScale = 9.999999E6f;

    public float aboveLevelVisibilityFactor = 1.0f;
    public float xRayVisibilityFactor = 1.0f;

    /**
     * Handle of the engine-side spotlight, 0 until it is assigned; each of the three engine calls
     * here passes it.
     */
    public long engineSpotlightID;
    public HDMVec3 coordinate;
    /**
     * While null, no engine calls are made and changes stay local.
     */
    public NativeAPI api;

    /**
     * Stores the coordinate unprojected and makes no engine call; api and engineSpotlightID must
     * be set before any change reaches the engine.
     */
    public Spotlight(HDMVec3 coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Sends the id together with every stored attribute in one call. The engine therefore also
     * receives the current colors, including those whose setters make no call of their own.
     */
    private void updateSpotlightAttributes() {
        if (this.api != null) {
            this.api.updateSpotlightAttributes(
                    this.engineSpotlightID,
                    this.innerColor,
                    this.outerColor,
                    this.accuracyColor,
                    this.enableXRay,
                    this.innerXRayColor,
                    this.outerXRayColor,
                    this.accuracyXRayColor,
                    this.accuracyRadius,
                    this.innerRadius,
                    this.outerRadius,
                    this.enableCameraScale,
                    this.cameraMinScale,
                    this.cameraMaxScale,
                    this.aboveLevelVisibilityFactor,
                    this.xRayVisibilityFactor);
        }
    }

    public float getAboveLevelVisibilityFactor() {
        return aboveLevelVisibilityFactor;
    }

    public UIColor getAccuracyColor() {
        return accuracyColor;
    }

    public float getAccuracyRadius() {
        return accuracyRadius;
    }

    public UIColor getAccuracyXRayColor() {
        return accuracyXRayColor;
    }

    public float getCameraMaxScale() {
        return cameraMaxScale;
    }

    public float getCameraMinScale() {
        return cameraMinScale;
    }

    public long getEngineSpotlightID() {
        return engineSpotlightID;
    }

    public UIColor getInnerColor() {
        return innerColor;
    }

    public float getInnerRadius() {
        return innerRadius;
    }

    public UIColor getInnerXRayColor() {
        return innerXRayColor;
    }

    public UIColor getOuterColor() {
        return outerColor;
    }

    public float getOuterRadius() {
        return outerRadius;
    }

    public UIColor getOuterXRayColor() {
        return outerXRayColor;
    }

    public boolean isEnableCameraScale() {
        return enableCameraScale;
    }

    public boolean isEnableXRay() {
        return enableXRay;
    }

    public void setAboveLevelVisibilityFactor(float aboveLevelVisibilityFactor) {
        this.aboveLevelVisibilityFactor = aboveLevelVisibilityFactor;
        this.updateSpotlightAttributes();
    }

    /**
     * Stores the color without an engine call; it is sent with the next attribute push, for
     * example after setInnerRadius.
     */
    public void setAccuracyColor(UIColor accuracyColor) {
        this.accuracyColor = accuracyColor;
    }

    /**
     * Sends only the radius, with the animated flag, through its own engine call instead of the
     * full attribute push.
     */
    public void setAccuracyRadius(float accuracyRadius, boolean animated) {
        this.accuracyRadius = accuracyRadius;
        if(this.api != null) {
            this.api.updateSpotlightAccuracyRadius(this.engineSpotlightID, this.accuracyRadius, animated);
        }
    }

    public void setAccuracyXRayColor(UIColor accuracyXRayColor) {
        this.accuracyXRayColor = accuracyXRayColor;
        this.updateSpotlightAttributes();
    }

    public void setCameraMaxScale(float cameraMaxScale) {
        this.cameraMaxScale = cameraMaxScale;
        this.updateSpotlightAttributes();
    }

    public void setCameraMinScale(float cameraMinScale) {
        this.cameraMinScale = cameraMinScale;
        this.updateSpotlightAttributes();
    }

    /**
     * Set the coordinate of this spotlight; it is projected to display space before being passed on.
     *
     * @param displayCoordinate API coordinate of the spotlight
     * @param animated whether the move is animated
     */
    public void setCoordinate(HDMVec3 displayCoordinate, boolean animated) {
        // Stores the API coordinate and sends its projected form. The projection runs through the
        // native provider even when api is null. ProjectDisplayUtil replaces the single array
        // element with a new HDMVec3, so the object kept in this.coordinate is not modified.
        this.coordinate = displayCoordinate;
        HDMVec3 displayCoord = projectDisplayUtil.projectApiToDisplayCoordinate(this.coordinate);
        if (this.api != null) {
            this.api.updateSpotlightCoordinate(engineSpotlightID, displayCoord._x, displayCoord._y, displayCoord._z, animated);
        }
    }

    public void setEnableCameraScale(boolean enableCameraScale) {
        this.enableCameraScale = enableCameraScale;
        this.updateSpotlightAttributes();
    }

    public void setEnableXRay(boolean enableXRay) {
        this.enableXRay = enableXRay;
        this.updateSpotlightAttributes();
    }

    /**
     * Pushes all stored attributes under the new id, so a spotlight configured before it was
     * registered gets its look applied here, provided api is already set.
     */
    public void setEngineSpotlightID(long engineSpotlightID) {
        this.engineSpotlightID = engineSpotlightID;
        this.updateSpotlightAttributes();
    }

    /**
     * Like setAccuracyColor, this stores the color without an engine call.
     */
    public void setInnerColor(UIColor innerColor) {
        this.innerColor = innerColor;
    }

    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
        this.updateSpotlightAttributes();
    }

    public void setInnerXRayColor(UIColor innerXRayColor) {
        this.innerXRayColor = innerXRayColor;
        this.updateSpotlightAttributes();
    }

    /**
     * Also stored without an engine call; the next attribute push carries it.
     */
    public void setOuterColor(UIColor outerColor) {
        this.outerColor = outerColor;
    }

    public void setOuterRadius(float outerRadius) {
        this.outerRadius = outerRadius;
        this.updateSpotlightAttributes();
    }

    public void setOuterXRayColor(UIColor outerXRayColor) {
        this.outerXRayColor = outerXRayColor;
        this.updateSpotlightAttributes();
    }

    /**
     * The argument is stored as xRayVisibilityFactor and pushed with the other attributes.
     */
    public void setXRayVisibilityFactor(float xRayVisibilityOpacity) {
        this.xRayVisibilityFactor = xRayVisibilityOpacity;
        this.updateSpotlightAttributes();
    }

}
