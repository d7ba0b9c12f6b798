package com.selbero.azimov.callbacks;

/**
 * Enableable
 */
public interface Enableable {

    /**
     * Implement this method if the object should be disabled
     *
     * @return true if enabled (and not disabled), false if not
     */
    boolean isEnabled();

    /**
     * Offers a back press; an implementer that is enabled handles it.
     *
     * @return true if it was handled
     */
    default boolean handleBack() {
        return isEnabled();
    }
}
