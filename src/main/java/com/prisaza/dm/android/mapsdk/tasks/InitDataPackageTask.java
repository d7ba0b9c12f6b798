/*
 * Supplies DataInitTask with the map built from the package path given at construction.
 */
package com.prisaza.dm.android.mapsdk.tasks;

import android.content.Context;

import com.prisaza.dm.android.mapsdk.MapView;
import com.prisaza.dm.android.utils.TelroLin;

/**
 * Loads a zipped map package: unpacks and installs it (TelroLin's package constructor does both).
 */
public class InitDataPackageTask extends DataInitTask {
    private final String dataPackage;

    public InitDataPackageTask(MapView.TelroLinCallback callback, MapView mapView, String dataPackage) {
        super(callback, mapView);
        this.dataPackage = dataPackage;
    }

    @Override
    protected TelroLin loadTelroLin(Context context) {
        // Never returns null, so whether the package is usable is decided only by the isValid
        // check in onPostExecute.
        return new TelroLin(context, dataPackage);
    }
}
