/*
 * Supplies a VisibilityRule whose answer ignores the section it is asked about and depends only on
 * the attendee manager's download state.
 */
package com.selbero.azimov.profile;

import com.selbero.azimov.agenda.SectionInfo;
import com.selbero.azimov.callbacks.VisibilityRule;
import com.selbero.azimov.services.AttendeeManager;

/**
 * Makes the account visibility rule of the product: a section applies while the attendee is
 * signed in (has downloaded the attendee data of the event).
 */
public final class VisibilityRuleFactory {

    private VisibilityRuleFactory() {
    }

    public static VisibilityRule create() {
        return new VisibilityRule() {
            @Override
            protected boolean isApplicable(SectionInfo section) {
                // Evaluated on every call, so a rule made before sign-in starts applying once
                // hasDownloaded turns true.
                return AttendeeManager.getInstance().hasDownloaded();
            }
        };
    }
}
