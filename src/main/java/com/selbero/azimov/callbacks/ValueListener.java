package com.selbero.azimov.callbacks;

/**
 * Simple value listener
 */
public interface ValueListener {
    /**
     * Receives the new int value after a change.
     */
    void onValueChanged(int value);
}
