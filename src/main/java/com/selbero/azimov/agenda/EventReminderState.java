/*
 * Immutable holder that pairs an item state with an enabled flag; both public final fields are set
 * once in the constructor.
 */
package com.selbero.azimov.agenda;

import com.selbero.azimov.callbacks.ItemState;

public class EventReminderState {

    public final ItemState state;
    public final boolean enabled;

    public EventReminderState(ItemState state, boolean enabled) {
        this.state = state;
        this.enabled = enabled;
    }
}
