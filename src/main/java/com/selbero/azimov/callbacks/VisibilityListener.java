package com.selbero.azimov.callbacks;

/**
 * Listener interface when visibility
 */
public interface VisibilityListener {
    /**
     * what identifies which element changed visibility.
     */
    void onVisibilityChanged(boolean isVisible, int what);
}
