package com.selbero.azimov.callbacks;

/**
 * Media playback control that follows the lifecycle.
 */
public interface MediaController2 extends Lifecycle {

    /**
     * Pauses playback
     */
    void pausePlayback();

    /**
     * Get if it is playing
     */
    boolean isPlaying();
}
