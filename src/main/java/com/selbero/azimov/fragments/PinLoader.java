/*
 * Download callback for one requested graphic key. A non-null result key posts a LoadTask to the
 * main thread, which compares this loader's key with the fragment's current request.
 */
package com.selbero.azimov.fragments;

import com.selbero.azimov.callbacks.SyncListener;
import com.selbero.azimov.util.AppUtils;

class PinLoader implements SyncListener {
    final MapFragment mapFragment;
    final String key;

    PinLoader(MapFragment mapFragment, String key) {
        this.mapFragment = mapFragment;
        this.key = key;
    }

    /** {@inheritDoc} */
    @Override
    public void onSyncResult(final boolean loaded, final String graphicKey,
                         final boolean hasMarker) {
        // refresh layer
        if (graphicKey != null) {
            // A null graphicKey stops here, so LoadTask and its cancelTracking call never run.
            AppUtils.runOnMainThread(new LoadTask(this, graphicKey));
        }

    }
}
