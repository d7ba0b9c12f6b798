package com.selbero.azimov.callbacks;

/**
 * Simple callback for remapping an index
 */
public interface IndexMapper {

    /**
     * Maps an index to another index, for example between list and data positions.
     */
    int mapIndex(int originalIndex);
}
