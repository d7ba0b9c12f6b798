/*
 * Checks a JSON array for emptiness, treating null the same as an array of length zero.
 */
package com.selbero.azimov.util;

import org.json.JSONArray;

/**
 * JSON helpers.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * @return true when the array is null or holds nothing
     */
    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }
}
