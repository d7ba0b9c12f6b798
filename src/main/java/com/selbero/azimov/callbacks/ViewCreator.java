package com.selbero.azimov.callbacks;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the view of a list position.
 */
public interface ViewCreator {

    View createView(int pos, ViewGroup parent);
}
