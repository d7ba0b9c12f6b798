/*
 * Supplies DataInitTask with a map read from the folder path given at construction.
 */
package com.prisaza.dm.android.mapsdk.tasks;

import android.content.Context;

import com.prisaza.dm.android.mapsdk.MapView;
import com.prisaza.dm.android.utils.TelroLin;

/**
 * Loads the unpacked map found in a folder, installing it as a map of its own.
 */
public class InitDataPathTask extends DataInitTask {
    private final String dataPath;

    public InitDataPathTask(MapView.TelroLinCallback callback, MapView mapView, String dataPath) {
        super(callback, mapView);
        this.dataPath = dataPath;
    }

    @Override
    protected TelroLin loadTelroLin(Context context) {
        TelroLin telroLin = new TelroLin(context);
        // When initWithPackageInfo fails, nothing is installed and null is returned, which
        // DataInitTask reports as ERROR_NO_MAP.
        if (!telroLin.initWithPackageInfo(dataPath)) {
            return null;
        }
        telroLin.installMap(context);
        // Both configs are read after installing and stored on the map object.
        telroLin.mapResourcesConfig = telroLin.getMapResourceConfig(context);
        telroLin.mapConfig = telroLin.getMapConfig(context);
        return telroLin;
    }
}
