package com.selbero.azimov.callbacks;

/**
 * Media playback control that follows the lifecycle.
 */
public interface MediaController2 extends Lifecycle {

    /**
     * Toggled playback
     */
    void togglePlayback();

    /**
     * Get if it is playing
     */
    boolean isPlaying();
}
