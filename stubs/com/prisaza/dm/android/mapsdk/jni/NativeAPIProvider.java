package com.prisaza.dm.android.mapsdk.jni;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisaza.dm.android.mapsdk.HDMFeature;
import com.prisaza.dm.android.mapsdk.utils.UIColor;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in (map SDK's native renderer is not rebuilt): the one engine instance. This engine
 * draws nothing; it reads the map's levels, floor height and features (centre, type, attributes)
 * from the query database that setData names (tables levels, settings, features and
 * feature_attributes), keeps the state it is given (level, style, attributes, camera, saved
 * states, spotlights) and tells its callbacks when data is set, as the native engine does.
 */
public final class NativeAPIProvider {

    private static NativeAPI instance;

    private NativeAPIProvider() {
    }

    public static synchronized NativeAPI getInstance() {
        if (instance == null) {
            instance = new Engine();
        }
        return instance;
    }

    static final class Engine implements NativeAPI {
        private final List<NativeAPICallback> callbacks = new CopyOnWriteArrayList<>();
        private final Map<String, String> globalAttributes = new HashMap<>();
        private final Map<Long, double[]> mapStates = new HashMap<>();
        private final Map<Long, double[]> spotlights = new HashMap<>();
        private String styleFile;
        private String labelLocale = "en";
        private int level;
        private double distance = 100.0;
        private double bearing;
        private double[] center = {0.0, 0.0};
        private long nextId = 1;
        private final Map<Long, HDMFeature> features = new LinkedHashMap<>();
        private final Map<Integer, String> levels = new LinkedHashMap<>();
        private float floorHeight;

        @Override public void addCallback(NativeAPICallback callback) {
            if (!callbacks.contains(callback)) callbacks.add(callback);
        }

        @Override public void removeCallback(NativeAPICallback callback) {
            callbacks.remove(callback);
        }

        @Override public void setData(String cellFolder, String atlasFile, String fontFile, String sdfIconFile, String styleFile, String settingPath, String databasePath) {
            for (NativeAPICallback callback : callbacks) callback.onStartLoad();
            this.styleFile = styleFile;
            level = 0;
            features.clear();
            levels.clear();
            floorHeight = 0f;
            if (databasePath != null && new File(databasePath).isFile()) {
                readMap(databasePath);
            }
            for (NativeAPICallback callback : callbacks) callback.onFinishLoad();
        }

        /** Reads the levels, the floor height and the features of the map's query database. */
        private void readMap(String databasePath) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
            try {
                try (Cursor c = db.rawQuery("SELECT value FROM settings WHERE key = 'floor_height'", null)) {
                    if (c.moveToFirst()) floorHeight = Float.parseFloat(c.getString(0));
                }
                try (Cursor c = db.rawQuery("SELECT level, name FROM levels ORDER BY level", null)) {
                    while (c.moveToNext()) levels.put(c.getInt(0), c.getString(1));
                }
                try (Cursor c = db.rawQuery("SELECT id, type, x, y, z FROM features ORDER BY id", null)) {
                    while (c.moveToNext()) {
                        features.put(c.getLong(0), new HDMFeature(c.getDouble(2), c.getDouble(3), c.getDouble(4),
                                c.getLong(0), c.getString(1), new HashMap<>()));
                    }
                }
                try (Cursor c = db.rawQuery("SELECT feature_id, key, value FROM feature_attributes", null)) {
                    while (c.moveToNext()) {
                        HDMFeature feature = features.get(c.getLong(0));
                        if (feature != null) feature._attributes.put(c.getString(1), c.getString(2));
                    }
                }
            } finally {
                db.close();
            }
        }

        private HDMFeature featureWithSerial(String serial) {
            for (HDMFeature feature : features.values()) {
                if (serial != null && serial.equals(feature.getOriginalSerial())) return feature;
            }
            return null;
        }

        private void moveTo(HDMFeature feature) {
            if (feature == null) return;
            center = new double[]{feature._center._x, feature._center._y};
            cameraChanged();
        }

        @Override public boolean render() { return false; }
        @Override public void resize(int width, int height) { }
        @Override public void onLowMemory() { }
        @Override public void reloadMap() { }
        @Override public void updateStyle() { }
        @Override public void setStyle(String styleFile) { this.styleFile = styleFile; }
        @Override public void setStyle(String styleFile, String layer) { this.styleFile = styleFile; }
        @Override public void setMapLabelLocale(String locale) { labelLocale = locale; }
        @Override public int getLevel() { return level; }

        @Override public void setLevel(int level) {
            this.level = level;
            cameraChanged();
        }

        @Override public int getMinimumLevel() { return levels.isEmpty() ? 0 : java.util.Collections.min(levels.keySet()); }
        @Override public int getMaximumLevel() { return levels.isEmpty() ? 0 : java.util.Collections.max(levels.keySet()); }
        @Override public float mapFloorHeight() { return floorHeight; }

        @Override public String getLocalizedFloorName(float altitude, String locale) {
            return floorHeight > 0 ? levels.get(Math.round(altitude / floorHeight)) : null;
        }
        @Override public double getDistance() { return distance; }
        @Override public double[] getMapCenter() { return center.clone(); }

        @Override public double[] getMapBoundsUTM() {
            return new double[]{center[0], center[1], distance / 2, distance / 2};
        }

        @Override public HDMFeature getFeatureWithId(long id) { return features.get(id); }

        /** The id of the feature of that serial; 0 for none, as the map's callers expect. */
        @Override public long getFeatureIdFromOriginalSerial(String serial) {
            HDMFeature feature = featureWithSerial(serial);
            return feature == null ? 0 : feature.getFeatureId();
        }

        @Override public long[] getFeatureIdsWithSql(String expression) { return new long[0]; }

        @Override public double[] getFeatureCoordinateById(long entityId) {
            HDMFeature feature = features.get(entityId);
            return feature == null ? new double[]{0, 0, 0} : new double[]{feature._center._x, feature._center._y, feature._center._z};
        }
        @Override public void selectFeature(long entityId) { }
        @Override public void deselectFeature(long entityId) { }
        @Override public void highlightFeature(long entityId) { }
        @Override public void unHighlightFeature(long entityId) { }
        @Override public void showFeature(String featureId, boolean animated) { }
        @Override public void hideFeature(String featureId, boolean animated) { }
        @Override public void setFeatureAttribute(String attribute, String value, long entityId) { }
        @Override public void setFeatureAttribute(String attribute, String value, long entityId, boolean animated) { }
        @Override public void setFeatureAttribute(String attribute, String value, String originalSerial) { }
        @Override public void setFeatureAttribute(String attribute, String value, String originalSerial, boolean animated) { }
        @Override public void removeFeatureAttribute(String attribute, long entityId) { }
        @Override public void removeFeatureAttribute(String attribute, long entityId, boolean animated) { }
        @Override public void removeFeatureAttribute(String attribute, String originalSerial) { }
        @Override public void removeFeatureAttribute(String attribute, String originalSerial, boolean animated) { }
        @Override public void setFeatureStyle(String serial, String layer, String style, boolean animated) { }

        @Override public void setGlobalAttribute(String attribute, String value, boolean animated) {
            globalAttributes.put(attribute, value);
        }

        @Override public void removeGlobalAttribute(String attribute, boolean animated) {
            globalAttributes.remove(attribute);
        }

        @Override public long saveMapState() {
            long id = nextId++;
            mapStates.put(id, new double[]{center[0], center[1], distance, bearing, level});
            return id;
        }

        @Override public void loadMapState(long mapStateId) {
            double[] state = mapStates.get(mapStateId);
            if (state == null) return;
            center = new double[]{state[0], state[1]};
            distance = state[2];
            bearing = state[3];
            level = (int) state[4];
            cameraChanged();
        }

        @Override public void eraseMapState(long mapStateId) { mapStates.remove(mapStateId); }

        @Override public void moveToCoordinateWithRadius(double latitude, double longitude, double radius, boolean animated) {
            center = new double[]{longitude, latitude};
            distance = radius;
            cameraChanged();
        }

        @Override public void moveToFeature(long entityId, boolean animated) { moveTo(features.get(entityId)); }
        @Override public void moveToFeatureWithRadius(long entityId, double radius, boolean animated) { moveTo(features.get(entityId)); }
        @Override public void moveToFeatureSerial(String originalSerial, boolean animated) { moveTo(featureWithSerial(originalSerial)); }
        @Override public void moveToFeatures(long[] entityIds, boolean animated) { if (entityIds.length > 0) moveTo(features.get(entityIds[0])); }
        @Override public void moveToFeaturesSerials(String[] originalSerials, boolean animated) { if (originalSerials.length > 0) moveTo(featureWithSerial(originalSerials[0])); }

        @Override public void moveToPosition(double x, double y, double z, boolean animated) {
            center = new double[]{x, y};
            cameraChanged();
        }

        @Override public void moveToPositionWithRadius(double x, double y, double z, double radius, boolean animated) {
            center = new double[]{x, y};
            distance = radius;
            cameraChanged();
        }

        @Override public void moveToPositionWithBearing(double x, double y, double radius, double bearing, boolean animated) {
            center = new double[]{x, y};
            distance = radius;
            this.bearing = bearing;
            cameraChanged();
        }

        @Override public void zoomInToFeatureWithId(long entityId, boolean animated) { }
        @Override public void zoomInToFeatureWithOriginalSerial(String originalSerial, boolean animated) { }

        @Override public void zoomToDistance(double distance, boolean animated) {
            this.distance = distance;
            cameraChanged();
        }

        @Override public void setDirection(double angle, boolean animated) {
            bearing = angle;
            cameraChanged();
        }

        @Override public void set3DMode(boolean value, boolean animated) { }

        @Override public void setRegion(double latitude1, double longitude1, double latitude2, double longitude2, boolean animated) {
            center = new double[]{(longitude1 + longitude2) / 2, (latitude1 + latitude2) / 2};
            cameraChanged();
        }

        @Override public void stopAllCameraAnimations() { }
        @Override public void projectCoordinateToScreenPoints(double[] data, int count) { }
        @Override public void projectionApiToDisplay(double[] data, int count) { }
        @Override public void projectionDisplayToApi(double[] data, int count) { }

        @Override public long addSpotlight(double x, double y, double z) {
            long id = nextId++;
            spotlights.put(id, new double[]{x, y, z, 0});
            return id;
        }

        @Override public void removeSpotlight(long spotlightId) { spotlights.remove(spotlightId); }

        @Override public void updateSpotlightCoordinate(long spotlightId, double x, double y, double z, boolean animated) {
            double[] spotlight = spotlights.get(spotlightId);
            if (spotlight != null) {
                spotlight[0] = x;
                spotlight[1] = y;
                spotlight[2] = z;
            }
        }

        @Override public void updateSpotlightAccuracyRadius(long spotlightId, float accuracyRadius, boolean animated) {
            double[] spotlight = spotlights.get(spotlightId);
            if (spotlight != null) spotlight[3] = accuracyRadius;
        }

        @Override public void updateSpotlightAttributes(long spotlightId, UIColor innerColor, UIColor outerColor, UIColor accuracyColor,
                                                        boolean enableXRay, UIColor innerXRayColor, UIColor outerXRayColor, UIColor accuracyXRayColor,
                                                        float accuracyRadius, float innerRadius, float outerRadius, boolean enableCameraScale,
                                                        float cameraMinScale, float cameraMaxScale, float aboveLevelVisibilityFactor,
                                                        float xRayVisibilityFactor) {
            updateSpotlightAccuracyRadius(spotlightId, accuracyRadius, false);
        }

        private void cameraChanged() {
            for (NativeAPICallback callback : callbacks) callback.onCameraChanged();
        }
    }
}
