package com.selbero.azimov.callbacks;

import java.util.Map;

/**
 * Interface for notifiying the map
 */
public interface MapCallback {

    /**
     * Notify the values
     */
    void onValues(Map<String, String> values);

    /**
     * On selected
     *
     * @param key the key
     */
    void onSelected(String key);
}
