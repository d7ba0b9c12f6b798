package com.selbero.azimov.callbacks;

/**
 * A marker for objects that can be marked on the map
 */
public interface Marker {
}
