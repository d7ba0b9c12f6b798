package com.selbero.azimov.adapter;

import com.selbero.azimov.callbacks.Section;

/**
 * Told by a section when its content or its visibility changes; a listener overrides only what it
 * follows.
 */
public interface SectionListener {

    /**
     * The section's content was updated.
     */
    default void onUpdate(Section section) {
    }

    /**
     * The section's visibility changed.
     */
    default void onChildVisibilityChanged(Section section) {
    }
}
