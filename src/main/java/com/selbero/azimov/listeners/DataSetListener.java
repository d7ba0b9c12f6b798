/*
 * Single-method callback, so it can be written as a lambda.
 */
package com.selbero.azimov.listeners;

/**
 * Hears that a loader's data set changed.
 */
public interface DataSetListener {

    void onDataSetChanged();
}
