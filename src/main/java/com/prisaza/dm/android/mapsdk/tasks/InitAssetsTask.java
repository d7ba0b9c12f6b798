/*
 * Supplies DataInitTask with the app's bundled map.
 */
package com.prisaza.dm.android.mapsdk.tasks;

import android.content.Context;

import com.prisaza.dm.android.mapsdk.MapView;
import com.prisaza.dm.android.utils.TelroLin;

/**
 * Loads the map bundled with the app's assets, installing it when it is not installed yet.
 */
public class InitAssetsTask extends DataInitTask {

    public InitAssetsTask(MapView.TelroLinCallback callback, MapView mapView) {
        super(callback, mapView);
    }

    @Override
    protected TelroLin loadTelroLin(Context context) {
        TelroLin telroLin = TelroLin.getAssetsTelroLin(context);
        // Installs only when no installed copy exists, so later starts reuse it; a null result is
        // passed on and reported as ERROR_NO_MAP.
        if (telroLin != null && !telroLin.isExist(context)) {
            telroLin.installMap(context);
        }
        return telroLin;
    }
}
