package com.selbero.azimov.callbacks;

/**
 * Change listener
 */
public interface BooleanCallback {
    /**
     * The boxed Boolean may be null.
     */
    void onChanged(Boolean t);

    /**
     * Hands the result to {@link #onChanged(Boolean)}; the name most callers report through.
     */
    default void onResult(Boolean t) {
        onChanged(t);
    }

    /**
     * Hands the result to {@link #onChanged(Boolean)}.
     */
    default void onComplete(boolean value) {
        onChanged(value);
    }
}
