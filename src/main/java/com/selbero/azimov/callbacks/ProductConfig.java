package com.selbero.azimov.callbacks;

/**
 * A product's own rule for when an action runs; a product without one runs actions at once.
 */
public interface ProductConfig extends RefreshListener {
}
