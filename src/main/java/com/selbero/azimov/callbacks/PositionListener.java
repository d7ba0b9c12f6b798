package com.selbero.azimov.callbacks;

/**
 * Simple listener for changes in position of some item
 */
public interface PositionListener {
    /**
     * Notifies the listener on position changes
     * @param duration the duration
     * @param fromUser the value is changed from user action
     */
    void onPositionChanged(long duration, boolean fromUser);
}
