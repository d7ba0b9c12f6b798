/*
 * Three plain constants with no stored values; FavoriteState compares its status against
 * FAVORITED.
 */
package com.selbero.azimov.model;

/**
 * How an item's favorite shows: held, not held, or not to be had.
 */
public enum FavoriteStatus {
    FAVORITED,
    UNFAVORITED,
    UNAVAILABLE
}
