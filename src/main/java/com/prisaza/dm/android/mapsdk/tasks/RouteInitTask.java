/*
 * Initializes the router in the background from the map's database path and a cache folder. It
 * then calls the callback's onRouterInit on the main thread only when that succeeded; every
 * failure leaves the callback uncalled.
 */
package com.prisaza.dm.android.mapsdk.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.prisaza.dm.android.mapsdk.MapView;
import com.prisaza.dm.android.mapsdk.TelroLinInfo;
import com.prisaza.dm.android.routing.Router;

/**
 * Starts the router on the map's routing data off the main thread and tells the map view's
 * callback when it is ready. A router that fails to start (or whose native library is missing)
 * leaves routing off.
 */
public class RouteInitTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "sdk::RouteInitTask";

    private final MapView.TelroLinCallback callback;
    private final String cachePath;
    private final TelroLinInfo info;

    public RouteInitTask(MapView.TelroLinCallback callback, Context context, TelroLinInfo info) {
        this.callback = callback;
        // Resolved here from the context, so the task keeps only the path and not the context.
        this.cachePath = MapView.getCachePath(context);
        this.info = info;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (info == null || info.databasePath == null) {
            return false;
        }
        try {
            // Any non-negative result counts as started.
            return Router.Init(info.databasePath, cachePath, Router.FLOOR_HEIGHT) >= 0;
        } catch (LinkageError e) {
            Log.e(TAG, "router not available", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ready) {
        if (ready) {
            callback.onRouterInit();
        }
    }
}
