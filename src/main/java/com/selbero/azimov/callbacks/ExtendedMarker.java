package com.selbero.azimov.callbacks;

/**
 * Extended marker
 */
public interface ExtendedMarker extends Marker {


}
