package com.selbero.azimov.callbacks;

/**
 * An action run with the result of an attendee step started from an activity (such as linking
 * the badge): it gets whether the step succeeded.
 */
public interface ActivityAction extends BooleanCallback {
}
