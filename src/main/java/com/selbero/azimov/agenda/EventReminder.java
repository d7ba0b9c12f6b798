/*
 * Immutable pair of a reminder's item state and an enabled flag, both fixed at construction.
 */
package com.selbero.azimov.agenda;

import com.selbero.azimov.callbacks.ItemState;

public class EventReminder {

    public final ItemState state;
    public final boolean enabled;

    public EventReminder(ItemState state, boolean enabled) {
        this.state = state;
        this.enabled = enabled;
    }
}
