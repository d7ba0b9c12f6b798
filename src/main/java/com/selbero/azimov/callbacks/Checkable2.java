package com.selbero.azimov.callbacks;

/**
 * Checked state
 */
public interface Checkable2 {

    /**
     * Is ready
     */
    boolean isReady();

}
