/*
 * Three plain constants with no stored values, unlike the column-backed AllowedState.
 */
package com.selbero.azimov.model;

/**
 * How a screen element is shown: usable, shown but not usable, or not shown.
 */
public enum VisibilityState {
    enabled,
    disabled,
    invisible
}
