package com.prisaza.dm.android.mapsdk;

/**
 * The map's settings file (map-config.json, named by MapResourcesConfig), read by Gson in
 * TelroLin.getMapConfig. No caller reads a setting of it yet.
 */
public class MapConfig {
}
