/*
 * Adds nothing to Advertisement; it only gives the rotation banner a type of its own.
 */
package com.selbero.azimov.content;

/**
 * A banner of the event's banner rotation, found by its serial.
 */
public class AdvertisingBanner extends Advertisement {

    public AdvertisingBanner(long serial) {
        super(serial);
    }
}
