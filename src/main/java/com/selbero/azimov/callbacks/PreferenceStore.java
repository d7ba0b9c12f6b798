/*
 * Handles booleans only, and each read names its own default.
 */
package com.selbero.azimov.callbacks;

/**
 * Stores the user's choices by key.
 */
public interface PreferenceStore {

    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);
}
