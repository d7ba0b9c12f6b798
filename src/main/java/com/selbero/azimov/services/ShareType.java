package com.selbero.azimov.services;

/**
 * The social network a schedule or an item is shared through; the configured name is the
 * constant's name in upper case.
 */
public enum ShareType {
    NONE,
    FACEBOOK,
    LINKEDIN
}
