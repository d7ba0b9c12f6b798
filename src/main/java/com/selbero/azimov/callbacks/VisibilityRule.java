/*
 * Turns a section's visibility type string into a visibility state, with the mapping chosen by
 * whether the subclass's rule applies to that section.
 */
package com.selbero.azimov.callbacks;

import com.selbero.azimov.agenda.SectionInfo;
import com.selbero.azimov.model.VisibilityState;

/**
 * A visibility rule
 */
public abstract class VisibilityRule {

    /**
     * With reverse true, "enabled" and "visible" give enabled and "disabled" gives disabled. With
     * reverse false, enabled becomes disabled, disabled becomes enabled, and visible becomes
     * invisible. A null or unknown type stays enabled, since the literals are compared with
     * equals.
     */
    protected VisibilityState resolveState(SectionInfo section, boolean reverse) {
        VisibilityState state = VisibilityState.enabled;
        String type = section.getVisibilityType();
        if (reverse) {
            if ("enabled".equals(type)) {
                state = VisibilityState.enabled;
            } else if ("disabled".equals(type)) {
                state = VisibilityState.disabled;
            } else if ("visible".equals(type)) {
                state = VisibilityState.enabled;
            }
        } else {
            if ("enabled".equals(type)) {
                state = VisibilityState.disabled;
            } else if ("disabled".equals(type)) {
                state = VisibilityState.enabled;
            } else if ("visible".equals(type)) {
                state = VisibilityState.invisible;
            }
        }

        return state;
    }

    protected abstract boolean isApplicable(SectionInfo section);

    /**
     * This method is final, so subclasses only decide applicability. For example, a rule that does
     * not apply to a "visible" section yields invisible.
     */
    public final VisibilityState getState(SectionInfo section) {
        return resolveState(section, isApplicable(section));
    }
}
