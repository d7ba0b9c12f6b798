package com.selbero.azimov.callbacks;

/**
 * Callback for allowing
 *
 * @param <T>
 */
public interface ValueCallback2<T> {
    /**
     * The boxed complete flag tells whether the result is final.
     */
    void onResult(Boolean complete, T result);
}
