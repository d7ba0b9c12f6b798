package com.selbero.azimov.events;

/**
 * The sections of the detail screen changed and are built again.
 */
public class SectionsChangedEvent {
}
