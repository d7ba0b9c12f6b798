package com.prisaza.dm.android.mapsdk.jni;

import com.prisaza.dm.android.mapsdk.HDMFeature;
import com.prisaza.dm.android.mapsdk.utils.UIColor;

/**
 * Stand-in (map SDK's native renderer is not rebuilt): the calls the map view makes into the
 * native map engine. {@link NativeAPIProvider} hands out the one instance.
 */
public interface NativeAPI {
    void addCallback(NativeAPICallback callback);

    void removeCallback(NativeAPICallback callback);

    void setData(String cellFolder, String atlasFile, String fontFile, String sdfIconFile, String styleFile, String settingPath, String databasePath);

    boolean render();

    void resize(int width, int height);

    void onLowMemory();

    void reloadMap();

    void updateStyle();

    void setStyle(String styleFile);

    void setStyle(String styleFile, String layer);

    void setMapLabelLocale(String locale);

    int getLevel();

    void setLevel(int level);

    int getMinimumLevel();

    int getMaximumLevel();

    float mapFloorHeight();

    String getLocalizedFloorName(float altitude, String locale);

    double getDistance();

    double[] getMapCenter();

    double[] getMapBoundsUTM();

    HDMFeature getFeatureWithId(long id);

    long getFeatureIdFromOriginalSerial(String serial);

    long[] getFeatureIdsWithSql(String expression);

    double[] getFeatureCoordinateById(long entityId);

    void selectFeature(long entityId);

    void deselectFeature(long entityId);

    void highlightFeature(long entityId);

    void unHighlightFeature(long entityId);

    void showFeature(String featureId, boolean animated);

    void hideFeature(String featureId, boolean animated);

    void setFeatureAttribute(String attribute, String value, long entityId);

    void setFeatureAttribute(String attribute, String value, long entityId, boolean animated);

    void setFeatureAttribute(String attribute, String value, String originalSerial);

    void setFeatureAttribute(String attribute, String value, String originalSerial, boolean animated);

    void removeFeatureAttribute(String attribute, long entityId);

    void removeFeatureAttribute(String attribute, long entityId, boolean animated);

    void removeFeatureAttribute(String attribute, String originalSerial);

    void removeFeatureAttribute(String attribute, String originalSerial, boolean animated);

    void setFeatureStyle(String serial, String layer, String style, boolean animated);

    void setGlobalAttribute(String attribute, String value, boolean animated);

    void removeGlobalAttribute(String attribute, boolean animated);

    long saveMapState();

    void loadMapState(long mapStateId);

    void eraseMapState(long mapStateId);

    void moveToCoordinateWithRadius(double latitude, double longitude, double radius, boolean animated);

    void moveToFeature(long entityId, boolean animated);

    void moveToFeatureWithRadius(long entityId, double radius, boolean animated);

    void moveToFeatureSerial(String originalSerial, boolean animated);

    void moveToFeatures(long[] entityIds, boolean animated);

    void moveToFeaturesSerials(String[] originalSerials, boolean animated);

    void moveToPosition(double x, double y, double z, boolean animated);

    void moveToPositionWithRadius(double x, double y, double z, double radius, boolean animated);

    void moveToPositionWithBearing(double x, double y, double radius, double bearing, boolean animated);

    void zoomInToFeatureWithId(long entityId, boolean animated);

    void zoomInToFeatureWithOriginalSerial(String originalSerial, boolean animated);

    void zoomToDistance(double distance, boolean animated);

    void setDirection(double angle, boolean animated);

    void set3DMode(boolean value, boolean animated);

    void setRegion(double latitude1, double longitude1, double latitude2, double longitude2, boolean animated);

    void stopAllCameraAnimations();

    void projectCoordinateToScreenPoints(double[] data, int count);

    void projectionApiToDisplay(double[] data, int count);

    void projectionDisplayToApi(double[] data, int count);

    long addSpotlight(double x, double y, double z);

    void removeSpotlight(long spotlightId);

    void updateSpotlightCoordinate(long spotlightId, double x, double y, double z, boolean animated);

    void updateSpotlightAccuracyRadius(long spotlightId, float accuracyRadius, boolean animated);

    void updateSpotlightAttributes(long spotlightId, UIColor innerColor, UIColor outerColor, UIColor accuracyColor,
                                   boolean enableXRay, UIColor innerXRayColor, UIColor outerXRayColor, UIColor accuracyXRayColor,
                                   float accuracyRadius, float innerRadius, float outerRadius, boolean enableCameraScale,
                                   float cameraMinScale, float cameraMaxScale, float aboveLevelVisibilityFactor,
                                   float xRayVisibilityFactor);
}
