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

    /**
     * Notify that no values could be had
     *
     * @param error the message, may be null
     */
    default void onError(String error) {
    }
}
