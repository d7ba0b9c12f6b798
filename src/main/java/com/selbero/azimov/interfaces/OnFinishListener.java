/*
 * Adapts BooleanCallback to a single onResult method: every onChanged value, null included, is
 * forwarded unchanged to onResult.
 */
package com.selbero.azimov.interfaces;

import com.selbero.azimov.callbacks.BooleanCallback;

/**
 * Told once a task has finished: true on success, false on failure, null when there is no outcome
 * to report.
 */
public interface OnFinishListener extends BooleanCallback {

    void onResult(Boolean result);

    @Override
    default void onChanged(Boolean result) {
        onResult(result);
    }
}
