/*
 * Holds the file names and relative paths of the map's resources (config JSON, texture atlas,
 * style sheet, rule, font, icons, tile folder and query database), each with a built-in default.
 * readPlistStream parses a property list whose root is a dictionary and, for each listed key that
 * maps to a string, overwrites the matching default; other fields keep their defaults. Callers
 * then read the values through the getters or the public fields.
 */
package com.prisaza.dm.android.mapsdk;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.io.InputStream;

public class MapResourcesConfig {

    /**
     * Name of the property-list resource; nothing in this class opens it, so the caller supplies
     * its stream to readPlistStream.
     */
    public static final String MAP_RESOURCES_CONFIG = "map_resources.plist";

    /**
     * Keys looked up in the plist root dictionary; a key that is missing or does not hold a string
     * leaves the matching field at its default.
     */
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
     * Returns settingsPath, not mapconfig; readPlistStream fills both from the same mapconfig key,
     * so they differ only if a public field is changed afterwards.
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
    /**
     * Defaults to an empty string, which is what callers get when the plist has no mapRule entry.
     */
    public String mapRule = "";
    public String font = "DejaVuSans.ttf";
    public String icons = "mapdata/textures/icons.bin";
    public String tiles = "mapdata/tiles";
    public String settingsPath = "map-config.json";
    public String database = "mapdata/query_db.sqlite3";

    public MapResourcesConfig() {
    }


    /**
     * Returns a new instance in every case and closes the stream whether parsing succeeds or
     * fails. If anything throws, including the cast when the root is not a dictionary, the stack
     * trace is printed and a fresh all-default instance is returned, so values already read from
     * the plist are discarded.
     */
    public static MapResourcesConfig readPlistStream(final InputStream plistStream) {

        MapResourcesConfig configUtils = new MapResourcesConfig();
        try {
            final NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(plistStream);

            final NSObject fontObj = rootDict.get(FONT);

            if (fontObj instanceof NSString)
                configUtils.font = ((NSString) fontObj).getContent();

            final NSObject mapStyleObj = rootDict.get(MAPSTYLE);
            if (mapStyleObj instanceof NSString)
                configUtils.mapStyle = ((NSString) mapStyleObj).getContent();

            final NSObject mapRuleObj = rootDict.get(MAPRULE);
            if (mapRuleObj instanceof NSString)
                configUtils.mapRule = ((NSString) mapRuleObj).getContent();

            final NSObject tilesPathObj = rootDict.get(TILES);
            if (tilesPathObj instanceof NSString)
                configUtils.tiles = ((NSString) tilesPathObj).getContent();

            final NSObject mapcfgObj = rootDict.get(MAP_CONFIG);
            if (mapcfgObj instanceof NSString)
                configUtils.mapconfig = ((NSString) mapcfgObj).getContent();

            final NSObject atlasPathObj = rootDict.get(ATLAS);
            if (atlasPathObj instanceof NSString)
                configUtils.atlas = ((NSString) atlasPathObj).getContent();

            final NSObject iconsPathObj = rootDict.get(ICONS);
            if (iconsPathObj instanceof NSString)
                configUtils.icons = ((NSString) iconsPathObj).getContent();

            // Reads the same key as mapconfig above; for example, mapconfig = custom.json in the
            // plist sets both mapconfig and settingsPath to custom.json.
            final NSObject settingsPathObj = rootDict.get(MAP_CONFIG);
            if (settingsPathObj instanceof NSString)
                configUtils.settingsPath = ((NSString) settingsPathObj).getContent();

            final NSObject databasePathObj = rootDict.get(DATABASE);
            if (databasePathObj instanceof NSString)
                configUtils.database = ((NSString) databasePathObj).getContent();

            return configUtils;


        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs after the return in the try as well, so the stream is closed on success
                // too; a failure while closing is ignored.
                plistStream.close();
            } catch (final IOException e) {
                //can do nothing
            }
        }

        return new MapResourcesConfig();
    }

}
