package com.selbero.azimov.callbacks;

import com.selbero.azimov.agenda.AccessRestriction;
import com.selbero.azimov.services.AccessState;

import app.core.AppComponent;

/**
 * Tells whether the user may see what an access restriction guards. The product holds it as an
 * app component.
 */
public interface AccessChecker extends AppComponent {

    /**
     * @return the state of the restricted content for the current user
     */
    AccessState getState(AccessRestriction restriction);
}
