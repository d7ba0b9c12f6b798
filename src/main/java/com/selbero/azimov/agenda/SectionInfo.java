/*
 * Implemented by sections to report the configured visibility type that a rule reads.
 */
package com.selbero.azimov.agenda;

/**
 * A section of a screen whose visibility a {@link com.selbero.azimov.callbacks.VisibilityRule}
 * decides, by the visibility type that the event's configuration gives it: "enabled", "disabled"
 * or "visible".
 */
public interface SectionInfo {

    String getVisibilityType();
}
