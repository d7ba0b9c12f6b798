package com.selbero.azimov.callbacks;

/**
 * Shows that work is in progress.
 */
public interface ProgressIndicator {
}
