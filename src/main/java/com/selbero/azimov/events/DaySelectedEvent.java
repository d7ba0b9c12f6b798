/*
 * Carries one day index, fixed at construction, to whoever listens for day selection.
 */
package com.selbero.azimov.events;

/**
 * A day of the schedule was selected, by its position among the days.
 */
public class DaySelectedEvent {

    private final int position;

    public DaySelectedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
