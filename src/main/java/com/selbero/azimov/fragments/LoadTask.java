/*
 * Runs on the main thread once a graphic download reports back. It adds the downloaded graphic as
 * a layer only while the loader's key is still the fragment's requested key, then stops tracking
 * either way.
 */
package com.selbero.azimov.fragments;

import com.selbero.azimov.util.MapLayers;

class LoadTask implements Runnable {
    final PinLoader loader;
    final String key;

    LoadTask(PinLoader loader, String key) {
        this.loader = loader;
        this.key = key;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // check key matches
        if (loader.key.equals(loader.mapFragment.requestedKey)) {
            loader.mapFragment.sharedPinMarker = MapLayers.addGraphicLayer(loader.mapFragment.map, key);
        }
        loader.mapFragment.cancelTracking();
    }
}
