package com.selbero.azimov.profile;

import com.selbero.azimov.callbacks.ItemViewHost;

import java.util.List;

/**
 * Tiles provider
 *
 */
public interface TileProvider {

    /**
     * Loads and returns all active tiles.
     */
    List<ItemViewHost> loadTiles();

}
