/*
 * The caller asks for one row for each position and, between neighbouring rows, a fresh divider.
 */
package com.selbero.azimov.callbacks;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the views of a list laid out without an adapter view: the row of a position, and the
 * divider between two rows.
 */
public interface ViewCreator {

    View createView(int pos, ViewGroup parent);

    View createDivider();
}
