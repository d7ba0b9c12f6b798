/*
 * Decides at call time whether the fixed type "attendee" is left out of index lists.
 */
package com.selbero.azimov.filters;

import com.selbero.azimov.services.AttendeeManager;

import app.config.AppConfig;

/**
 * Leaves the attendee type out of index lists while no attendee is logged in, when the event
 * lists it among the types not shown to guests.
 */
public class AttendeeTypeFilter {

    private static final String ATTENDEE_TYPE = "attendee";

    /**
     * @return true when the attendee type is to be left out now
     */
    public boolean isEnabled() {
        // A logged-in attendee sees every type, whatever the config says. With no list configured,
        // nothing is left out.
        if (AttendeeManager.getInstance().hasDownloaded()) {
            return false;
        }
        String[] excluded = AppConfig.getExcludedIndexDisplayTypesNonLoggedIn();
        if (excluded == null) {
            return false;
        }
        for (String type : excluded) {
            // The match against the configured names is exact and case-sensitive.
            if (ATTENDEE_TYPE.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the type left out
     */
    public String getExcludedType() {
        return ATTENDEE_TYPE;
    }
}
