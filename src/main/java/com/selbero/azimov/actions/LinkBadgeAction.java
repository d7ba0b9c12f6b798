/*
 * Turns the Boolean that onChanged receives into an EventBus post, so listeners learn of the
 * change without holding a reference to this action.
 */
package com.selbero.azimov.actions;

import com.selbero.azimov.callbacks.ActivityAction;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.services.AttendeeManager;

/**
 * Run when linking the badge ended: a linked badge changes the attendee data, so its listeners
 * are told to reload it.
 */
public class LinkBadgeAction implements ActivityAction {

    @Override
    public void onChanged(Boolean linked) {
        // The null check comes first so a null Boolean is never unboxed. Both false and null post
        // nothing.
        if (linked != null && linked) {
            EventBus.post(new AttendeeManager.DbChangedEvent());
        }
    }
}
