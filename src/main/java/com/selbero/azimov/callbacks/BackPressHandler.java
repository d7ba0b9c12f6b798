package com.selbero.azimov.callbacks;

/**
 * A screen that may keep the back button from leaving it.
 */
public interface BackPressHandler {

    /**
     * @return false to keep the screen, true to let the back button leave it
     */
    boolean allowsBackNavigation();
}
