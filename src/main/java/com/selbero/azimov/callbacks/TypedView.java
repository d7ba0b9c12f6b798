package com.selbero.azimov.callbacks;

import android.view.View;

/**
 * A view with specified type
 */
public interface TypedView<T extends View> {

    /**
     * Keeps a detached view of the given type for reuse.
     */
    void recycle(int type, T view);

    /**
     * @return a kept view of the given type, or null when there is none
     */
    T obtain(int type);
}
