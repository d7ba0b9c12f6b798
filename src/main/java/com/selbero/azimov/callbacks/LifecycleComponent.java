package com.selbero.azimov.callbacks;

/**
 * Lifecycle component
 */
public interface LifecycleComponent extends Lifecycle {

}
