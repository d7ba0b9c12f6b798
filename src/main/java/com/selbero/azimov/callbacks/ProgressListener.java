/*
 * Reports progress as two longs; the total comes before the progress.
 */
package com.selbero.azimov.callbacks;

/**
 * Simple progress
 */
public interface ProgressListener {
    void onProgress(long total, long progress);
}
