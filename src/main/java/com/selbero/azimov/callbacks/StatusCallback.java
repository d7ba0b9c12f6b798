package com.selbero.azimov.callbacks;

/**
 * A success or failure callback. It can have an optional
 * message.
 */
public interface StatusCallback {
    /**
     * The boxed flag may be null; results is an optional message.
     */
    void onStatus(Boolean alive, String results);

    /** Same as {@link #onStatus(Boolean, String)}. */
    default void onComplete(Boolean alive, String results) {
        onStatus(alive, results);
    }
}
