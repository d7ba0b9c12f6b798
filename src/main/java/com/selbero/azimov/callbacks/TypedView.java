package com.selbero.azimov.callbacks;

import android.view.View;

/**
 * A view with specified type
 */
public interface TypedView<T extends View> {
}
