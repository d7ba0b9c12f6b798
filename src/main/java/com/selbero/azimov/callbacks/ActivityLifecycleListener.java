package com.selbero.azimov.callbacks;

/**
 * Simple type for receiving information about activity lifecycle
 */
public interface ActivityLifecycleListener extends Lifecycle {
}
