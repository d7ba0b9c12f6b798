package com.selbero.azimov.interfaces;

/**
 * Told once a task has finished: true on success, false on failure, null when there is no outcome
 * to report.
 */
public interface OnFinishListener {

    void onResult(Boolean result);
}
