package com.prisaza.dm.android.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Test

class MapResourcesConfigTest {

    private fun read(plist: String) = MapResourcesConfig.readPlistStream(plist.byteInputStream())

    @Test
    fun stringEntriesOverrideDefaultsAndMapConfigNamesTheSettings() {
        val config = read("""<?xml version="1.0" encoding="UTF-8"?>
            <plist version="1.0"><dict>
              <key>mapconfig</key><string>hall/config.json</string>
              <key>font</key><string>Hall.ttf</string>
              <key>tilesfolder</key><integer>3</integer>
            </dict></plist>""")

        assertEquals("hall/config.json", config.mapconfig)
        assertEquals("hall/config.json", config.getMapConfig())
        assertEquals("Hall.ttf", config.getFont())
        assertEquals("mapdata/tiles", config.getTiles())
    }

    @Test
    fun unreadablePlistGivesDefaults() {
        val config = read("not a plist")

        assertEquals("map-config.json", config.getMapConfig())
        assertEquals("hdm_osm.mapcss", config.getMapStyle())
    }
}
