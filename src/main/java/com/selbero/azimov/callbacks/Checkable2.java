package com.selbero.azimov.callbacks;

/**
 * Checked state
 */
public interface Checkable2 {

    /**
     * Is checked
     */
    boolean isChecked();

}
