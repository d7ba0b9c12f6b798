package com.selbero.azimov.callbacks;

import java.util.Map;

/**
 * Callback of a request that answers with a map of values (a social network profile).
 */
public interface MapCallback {

    /**
     * Notify the values
     */
    void onSuccess(Map<String, String> values);

    /**
     * The request failed
     *
     * @param error the error message, may be null
     */
    void onError(String error);
}
