package com.selbero.azimov.callbacks;

/**
 * Lifecycle aware
 */
public interface LifecycleAware extends Lifecycle {

}
