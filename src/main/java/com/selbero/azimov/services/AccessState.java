/*
 * The three states of restricted content, from fully open to not shown.
 */
package com.selbero.azimov.services;

/**
 * Whether a restricted piece of content is open to the attendee: open, shown but closed, or not
 * shown at all.
 */
public enum AccessState {
    enabled,
    disabled,
    hidden
}
