package com.selbero.azimov.callbacks;

/**
 * To be added to an object that can participate in being
 * an insertion point for the placeholder. Whenever it is added on the screen
 * it should be triggered.
 */
public interface Placeholder {
}
