package com.prisaza.dm.android.mapsdk;

import i.d.a.g_2;
import i.d.a.i_2;
import i.d.a.k_2;
import i.d.a.m_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds resource paths for the map; every field starts with a default and is overridden only by a
 * string entry of the same key in the plist.
 */
public class MapResourcesConfig {

    public static final String MAP_RESOURCES_CONFIG = "map_resources.plist";

    public static final String MAP_CONFIG = "mapconfig";
    public static final String ATLAS = "atlas";
    public static final String MAPSTYLE = "mapcss";
    public static final String MAPRULE = "mapRule";
    public static final String FONT = "font";
    public static final String ICONS = "icons";
    public static final String TILES = "tilesfolder";
    public static final String DATABASE = "database";



    public String getMapconfig() {
        return mapconfig;
    }

    public String getAtlas() {
        return atlas;
    }

    public String getMapStyle() {
        return mapStyle;
    }

    public String getMapRule() {
        return mapRule;
    }

    public String getFont() {
        return font;
    }

    public String getIcons() {
        return icons;
    }

    public String getTiles() {
        return tiles;
    }

    /**
     * Returns settingsPath, not mapconfig; both are read from the same "mapconfig" key, so they
     * differ only if one is assigned directly.
     */
    public String getMapConfig() {
        return settingsPath;
    }

    public String getDatabase() {
        return database;
    }


    public String mapconfig = "map-config.json";
    public String atlas = "mapdata/textures/textures.bin";
    public String mapStyle = "hdm_osm.mapcss";
    public String mapRule = "";
    public String font = "DejaVuSans.ttf";
    public String icons = "mapdata/textures/icons.bin";
    public String tiles = "mapdata/tiles";
    public String settingsPath = "map-config.json";
    public String database = "mapdata/query_db.sqlite3";

    public MapResourcesConfig() {
    }


    /**
     * Always closes the stream, even on success. On any parse failure the error is printed and a
     * fresh all-defaults config is returned, so entries read before the failure are dropped.
     */
    public static MapResourcesConfig readPlistStream(final InputStream plistStream) {

        MapResourcesConfig configUtils = new MapResourcesConfig();
        try {
            // Throws a ClassCastException, caught below, if the plist root is not a dictionary.
            final g_2 rootDict = (g_2) m_2.a(plistStream);

            final i_2 fontObj = rootDict.get(FONT);

            // Missing keys and values of any other type leave the default in place.
            if (fontObj instanceof k_2)
                configUtils.font = ((k_2) fontObj).b();

            final i_2 mapStyleObj = rootDict.get(MAPSTYLE);
            if (mapStyleObj instanceof k_2)
                configUtils.mapStyle = ((k_2) mapStyleObj).b();

            final i_2 mapRuleObj = rootDict.get(MAPRULE);
            if (mapRuleObj instanceof k_2)
                configUtils.mapRule = ((k_2) mapRuleObj).b();

            final i_2 tilesPathObj = rootDict.get(TILES);
            if (tilesPathObj instanceof k_2)
                configUtils.tiles = ((k_2) tilesPathObj).b();

            final i_2 mapcfgObj = rootDict.get(MAP_CONFIG);
            if (mapcfgObj instanceof k_2)
                configUtils.mapconfig = ((k_2) mapcfgObj).b();

            final i_2 atlasPathObj = rootDict.get(ATLAS);
            if (atlasPathObj instanceof k_2)
                configUtils.atlas = ((k_2) atlasPathObj).b();

            final i_2 iconsPathObj = rootDict.get(ICONS);
            if (iconsPathObj instanceof k_2)
                configUtils.icons = ((k_2) iconsPathObj).b();

            // Reads the same key as the mapconfig lookup above, so settingsPath and mapconfig end
            // up with the same value.
            final i_2 settingsPathObj = rootDict.get(MAP_CONFIG);
            if (settingsPathObj instanceof k_2)
                configUtils.settingsPath = ((k_2) settingsPathObj).b();

            final i_2 databasePathObj = rootDict.get(DATABASE);
            if (databasePathObj instanceof k_2)
                configUtils.database = ((k_2) databasePathObj).b();

            return configUtils;


        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            try {
                plistStream.close();
            } catch (final IOException e) {
                //can do nothing
            }
        }

        return new MapResourcesConfig();
    }

}
