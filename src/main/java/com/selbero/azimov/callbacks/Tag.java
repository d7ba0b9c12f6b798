package com.selbero.azimov.callbacks;

/**
 * An object that can be used as a tag
 */
public interface Tag {
}
