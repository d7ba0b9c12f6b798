package com.selbero.azimov.callbacks;

import com.selbero.azimov.agenda.AccessRestriction;
import com.selbero.azimov.services.AccessState;

/**
 * Tells whether the user may see what an access restriction guards.
 */
public interface AccessChecker {

    /**
     * @return the state of the restricted content for the current user
     */
    AccessState getState(AccessRestriction restriction);
}
