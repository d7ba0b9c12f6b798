/*
 * Runs one map lookup as an AsyncTask: the view hears that loading started, the subclass's
 * loadTelroLin runs in the background, and the result goes to the callback or is reported as a
 * failure, both on the main thread.
 */
package com.prisaza.dm.android.mapsdk.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.prisaza.dm.android.mapsdk.MapView;
import com.prisaza.dm.android.utils.TelroLin;

import java.lang.ref.WeakReference;

/**
 * Finds the map data to show off the main thread and hands it to the map view's callback, which
 * sets it as the view's data. When no valid map is found, the view is told that loading failed.
 */
public abstract class DataInitTask extends AsyncTask<Void, Void, TelroLin> {
    public static final int ERROR_NO_MAP = 1;

    public final MapView.TelroLinCallback callback;
    /**
     * Held weakly so the task does not keep the view alive; each call on the view is skipped once
     * the view is gone.
     */
    private final WeakReference<MapView> mapView;
    private final Context context;

    protected DataInitTask(MapView.TelroLinCallback callback, MapView mapView) {
        this.callback = callback;
        this.mapView = new WeakReference<>(mapView);
        // The application context outlives the view and is the one the background work uses; the
        // view's own context is the fallback when it is null.
        this.context = mapView.getContext().getApplicationContext() != null
                ? mapView.getContext().getApplicationContext() : mapView.getContext();
    }

    /** The map to show, read from this task's source; null when there is none. */
    protected abstract TelroLin loadTelroLin(Context context);

    @Override
    protected void onPreExecute() {
        MapView view = mapView.get();
        if (view != null) {
            view.onStartLoad();
        }
    }

    @Override
    protected TelroLin doInBackground(Void... voids) {
        return loadTelroLin(context);
    }

    @Override
    protected void onPostExecute(TelroLin telroLin) {
        if (telroLin != null && telroLin.isValid(context)) {
            callback.onTelroLin(telroLin);
        } else {
            MapView view = mapView.get();
            if (view != null) {
                view.onFailLoad(ERROR_NO_MAP);
            }
        }
    }
}
