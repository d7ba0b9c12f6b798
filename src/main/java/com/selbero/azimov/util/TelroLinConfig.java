/*
 * Holds one lazily created, process-wide instance that answers two on/off questions and keeps a
 * list of overlays. Both flags are read again from Settings2 and AppConfig on each call, so
 * nothing about them is cached here. Overlays are added one at a time and read back as a snapshot,
 * both under the instance's lock.
 */
package com.selbero.azimov.util;

import app.config.AppConfig;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.callbacks.MapProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The deep map's settings: whether the map camera may switch to the deep map, whether meridian
 * maps are on, and the deep map overlays the camera is matched against (added by the deep map
 * when it loads them).
 */
public final class TelroLinConfig {

    private static TelroLinConfig instance;

    private final List<MapProvider> overlays = new ArrayList<>();

    private TelroLinConfig() {
    }

    /**
     * Locking on the class keeps two threads from each creating an instance on first use.
     */
    public static synchronized TelroLinConfig getInstance() {
        if (instance == null) {
            instance = new TelroLinConfig();
        }
        return instance;
    }

    /**
     * @return whether a camera move into a deep map overlay switches to the deep map
     */
    public boolean isTelroLinCameraEnabled() {
        return Settings2.getBoolean("CONFIG_deep_map_camera_enabled", false);
    }

    /**
     * @return whether meridian maps are on
     */
    public boolean isMeridianEnabled() {
        return AppConfig.isMeridianMapsEnabled();
    }

    public synchronized void addOverlay(MapProvider overlay) {
        // Nothing checks for duplicates, so an overlay added twice is listed twice.
        overlays.add(overlay);
    }

    public synchronized boolean hasOverlays() {
        return !overlays.isEmpty();
    }

    /**
     * @return a copy of the overlays, safe to walk off the main thread
     */
    public synchronized List<MapProvider> getOverlays() {
        // The copy is taken under the lock, so overlays added later never appear in a list already
        // handed out.
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }
}
