/*
 * Reads one boolean setting on every call, and gives false when the event's settings never set it.
 */
package com.selbero.azimov.tiles;

import com.selbero.azimov.Settings2;

/**
 * Whether the event's tiles bring their own favorites (the product's tile favorite factory) in
 * place of the default one. Off unless the event's settings switch it on.
 */
public class TileSettings {

    public boolean isEnabled() {
        return Settings2.getBoolean("CONFIG_custom_tiles_enabled", false);
    }
}
