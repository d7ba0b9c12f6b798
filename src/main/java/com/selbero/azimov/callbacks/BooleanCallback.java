package com.selbero.azimov.callbacks;

/**
 * Change listener
 */
public interface BooleanCallback {
    /**
     * The boxed Boolean may be null.
     */
    void onChanged(Boolean t);
}
