/*
 * Implementers write only onLoaded(); the default onDataSetChanged() forwards to it.
 */
package com.selbero.azimov.listeners;

/**
 * Hears that a fresh page of items was loaded; a changed data set counts as loaded.
 */
public interface LoadListener extends DataSetListener {

    void onLoaded();

    @Override
    default void onDataSetChanged() {
        onLoaded();
    }
}
