package com.prisaza.dm.android.mapsdk;

import com.prisaza.dm.android.mapsdk.jni.NativeAPIProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin facade over the native singleton; every query goes to NativeAPIProvider.getInstance().
 */
public class HDMLocator {

    /**
     * Gets the feature matching the given id.
     * @param id Feature id to look for
     * @return HDMFeature matching the provided id
     */
    public HDMFeature getFeatureById(long id) {
        return NativeAPIProvider.getInstance().getFeatureWithId(id);
    }

    /**
     * Gets the feature id matching the given external serial from a database.
     * @param serial A serial of a feature given in a database.
     * @return The feature's id
     */
    public long getFeatureIdByOriginalSerial(String serial){
        return NativeAPIProvider.getInstance().getFeatureIdFromOriginalSerial(serial);
    }

    /**
     * Performs a 'SQL-like' search within the feature space, returning ids of matching features.
     * @param expression SQL search expression
     * @return List containing ids of all matching features.
     */
    public List<Long> getFeatureIdsWithSql(String expression) {
        // Boxes the native primitive array into a list; an empty array gives an empty list.
        long[] values = NativeAPIProvider.getInstance().getFeatureIdsWithSql(expression);

        List<Long> result = new ArrayList<>();
        for(long value: values) {
            result.add(value);
        }

        return result;
    }

    /**
     * Gets the name of the localized floor matching the given altitude and locale.
     * @param altitude The altitude looked up.
     * @param locale The locale looked up.
     * @return Matching floor name.
     */
    public String getLocalizedFloorName(float altitude, String locale) {
        return NativeAPIProvider.getInstance().getLocalizedFloorName(altitude, locale);
    }

    /**
     * Gets the current minimum level.
     * @return Level number
     */
    public int getMinimumLevel() {
        return NativeAPIProvider.getInstance().getMinimumLevel();
    }

    /**
     * Gets the current maximum level.
     * @return Level number
     */
    public int getMaximumLevel() {
        return NativeAPIProvider.getInstance().getMaximumLevel();
    }
}
